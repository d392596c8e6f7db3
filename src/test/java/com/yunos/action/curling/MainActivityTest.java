/*
 * Checks what the game asks of MainActivity apart from controller input: score broadcasts, the
 * registration screen and its back key, and SimpleCrypto's licence encoding. Broadcasts and
 * started activities are read back from Robolectric's shadows, and the message to the game from
 * the UnityPlayer log.
 */
package com.yunos.action.curling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the game asks of MainActivity on either controller path. */
public class MainActivityTest extends CurlingTestBase {

	@Test
	public void scoresAreBroadcastAsMbGamenet() {
		start(null);
		// SendMbData(120, 9) is expected to send 120 and 9 with an empty score. SendMbData1(7, 3,
		// 5) is expected to send 4 and 5 with the score "7 : 3".
		game.SendMbData(120, 9);
		game.SendMbData1(7, 3, 5);
		// Broadcasts are listed in the order sent, so index 0 is SendMbData's and index 1 is
		// SendMbData1's.
		List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
		assertEquals("mb.gamenet", sent.get(0).getAction());
		assertEquals(120, sent.get(0).getIntExtra("exp0", 0));
		assertEquals(9, sent.get(0).getIntExtra("exp1", 0));
		assertEquals("", sent.get(0).getStringExtra("score0"));
		assertEquals("mb.gamenet", sent.get(1).getAction());
		assertEquals(4, sent.get(1).getIntExtra("exp0", 0));
		assertEquals(5, sent.get(1).getIntExtra("exp1", 0));
		assertEquals("7 : 3", sent.get(1).getStringExtra("score0"));
	}

	@Test
	public void anUnregisteredBoxIsAskedToRegisterAndBackTellsTheGame() {
		start(null);
		// No licence row has been stored in this run, so the box counts as unregistered.
		game.StartActivity();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(TestActivity0.class.getName(), intent.getComponent().getClassName());

		TestActivity0 screen = Robolectric.buildActivity(TestActivity0.class, intent).setup().get();
		// The screen shows the text asking the user to register and stays open until a key closes
		// it.
		assertEquals("请注册", ((TextView) screen.findViewById(R.id.text)).getText().toString());
		assertTrue(!screen.isFinishing());

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		List<ShadowLog.LogItem> toGame = ShadowLog.getLogsForTag("UnityPlayer");
		// UnityPlayer logs the object, method and message joined by spaces, so the whole line is
		// compared.
		assertEquals("Main Camera messgae bb", toGame.get(toGame.size() - 1).msg);
	}

	@Test
	public void theStoreEncodingIsStableAndReversible() throws Exception {
		// 36 ASCII characters, which encrypt to 48 bytes and 96 hex digits.
		String id = "ffffffff-c4a5-0f1e-0000-00000000002a";
		String encrypted = SimpleCrypto.encrypt("mb", id);
		// Equal outputs for equal input are what let an entry be found by its encrypted title.
		assertEquals(encrypted, SimpleCrypto.encrypt("mb", id));
		assertTrue(encrypted.matches("[0-9A-F]+"));
		// Another seed gives another key, and so another output.
		assertNotEquals(encrypted, SimpleCrypto.encrypt("mc", id));
		assertEquals(id, SimpleCrypto.decrypt("mb", encrypted));
	}
}
