/*
 * Keeps a remaining-use count in two encoded copies that must agree before a use is taken.
 */
package com.zenterix.niuniu.yk;

import android.util.Log;

import com.zenterix.niuniu.T;
import com.zenterix.niuniu.jiami.Authcode;

import java.io.IOException;

/*
 * 读取两份加密保存的次数，相等时返回该次数并写回减一后的值，否则返回0。
 */
public class kk {
	
	public static int getpp(){
		String key = "abc-456-abc";
		int pp = 0;
		try {
			String countA = T.file_read();
			String countB = T.file_read2();
			// Both copies are decoded with the same key; an IOException from reading or writing
			// makes the method return 0.
			countA = Authcode.Decode(countA, key).trim();
			countB = Authcode.Decode(countB, key).trim();
			Log.e("次数", countA);
			Log.e("次数", countB);
			// If the copies differ, storage is left as it is and 0 is returned. For example, if
			// both hold 5, the method returns 5 and writes 4 to each copy.
			if (countA.equals(countB)) {
				pp = Integer.valueOf(countA);
				int p2 = pp-1;
				Log.e("p2", p2+"");
				T.file_write(Authcode.Encode(p2+"", key));
				T.file_write2(Authcode.Encode(p2+"", key));
			}
		} catch (IOException e) {
			e.printStackTrace();
			pp = 0;
		}
		
		return pp;
		
	}
}
