/*
 * Starts VedioView with an address array in the "进入网址" extra and checks the VideoView it drives.
 * The checks cover loading the first address, the play/pause icon swap, the move to the next
 * address on completion, a cookie header built from an address's comma suffix, the error dialog
 * and the two-press back exit. The completion and error listeners are taken from the VideoView and
 * called by hand, since no media really plays.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenterix.niuniu.play.VedioView;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The player screen over the Vitamio stand-in. */
public class PlayerTest extends AppTestBase {

	ActivityController<VedioView> player(String... addresses) {
		Intent it = new Intent(app(), VedioView.class).putExtra("进入网址", addresses).putExtra("name", "片名 第1集");
		return Robolectric.buildActivity(VedioView.class, it);
	}

	static VideoView video(VedioView a) {
		return (VideoView) a.findViewById(R.id.videoview);
	}

	/**
	 * Reads the resource id the play button's drawable was created from, so the icon can be
	 * compared with R.drawable ids.
	 */
	static int icon(VedioView a) {
		return shadowOf(((ImageView) a.findViewById(R.id.im_start)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsPartsInTurnAndTogglesPlayPause() {
		VedioView a = player("http://cdn.example/1.mp4", "http://cdn.example/2.mp4").setup().get();
		VideoView v = video(a);
		assertEquals("片名 第1集", ((TextView) a.findViewById(R.id.textView)).getText().toString());
		assertEquals("http://cdn.example/1.mp4", v.getVideoPath());
		// A plain address carries no headers.
		assertNull(v.getHeaders());
		assertTrue(v.isPlaying()); // started once prepared
		assertEquals(R.drawable.play_pause_icon, icon(a));

		// Each click toggles both playback and the icon: play_pause_icon while playing,
		// play_start_icon while paused.
		a.findViewById(R.id.im_start).performClick();
		assertFalse(v.isPlaying());
		assertEquals(R.drawable.play_start_icon, icon(a));
		a.findViewById(R.id.im_start).performClick();
		assertTrue(v.isPlaying());
		assertEquals(R.drawable.play_pause_icon, icon(a));

		// Completion loads the next address in the array.
		v.getOnCompletionListener().onCompletion(null);
		assertEquals("http://cdn.example/2.mp4", v.getVideoPath());
		v.getOnCompletionListener().onCompletion(null); // no third part: stays
		assertEquals("http://cdn.example/2.mp4", v.getVideoPath());
	}

	@Test
	public void addressWithCookieGoesWithTheFtnCookieHeader() {
		// The text after the comma is cut from the path and sent as the FTN5K cookie; the rest
		// becomes the video path.
		VedioView a = player("http://f.ftn.qq.com/ftn_handler/H/System,12345678").setup().get();
		VideoView v = video(a);
		assertEquals("http://f.ftn.qq.com/ftn_handler/H/System", v.getVideoPath());
		String h = v.getHeaders().get("headers");
		// All header lines travel as one "headers" entry, separated by CRLF and ending with the
		// cookie line.
		assertTrue(h, h.startsWith("ContentType:") && h.contains("\r\nAcceptLanguage:zh-cn\r\n") && h.endsWith("\r\nCookie: FTN5K=12345678\r\n"));
	}

	@Test
	public void errorShowsDialogAndBackTwiceLeaves() {
		VedioView a = player("http://cdn.example/1.mp4").setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts; a second press straight after finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出播放", toast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());

		VedioView b = player("http://cdn.example/1.mp4").setup().get();
		// onError returns true; the dialog's positive button finishes the activity once the main
		// looper runs its pending work.
		assertTrue(video(b).getOnErrorListener().onError(null, 1, 0));
		AlertDialog d = (AlertDialog) dialog();
		assertEquals("很抱歉,视频播放失败", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.isFinishing());
	}

	@Test
	public void noOrEmptyAddressClosesAtOnce() {
		// An empty address, or no extra at all, makes the activity finish during create(), so no
		// further lifecycle steps are needed.
		assertTrue(player("").create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(VedioView.class).create().get().isFinishing());
	}
}
