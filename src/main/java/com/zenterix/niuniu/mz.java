package com.zenterix.niuniu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class mz extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.mzsm);
	}
	
	public void onClick(View v)
	{
		finish();
	}
}
