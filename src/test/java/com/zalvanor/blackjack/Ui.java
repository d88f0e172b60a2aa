package com.zalvanor.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.heyzap.sdk.HeyzapLib;
import com.zalvanor.baselib.BaseUtil;
import com.zalvanor.cards.common.Deck;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.Random;

/**
 * Drives the app as a user and Android do: clicks, the clock, and activities handed on from one
 * to the next.
 */
final class Ui {

	/** A new process: the app's static state as at a cold start, with the same shuffles each time. */
	static void coldStart() {
		((Random) ReflectionHelpers.getStaticField(BaseUtil.class, "random_")).setSeed(7);
		ReflectionHelpers.setStaticField(CardGame.class, "instance_", null);
		ReflectionHelpers.setStaticField(CardGame.class, "gameType_", CardGame.CLASSIC_WHIST);
		Deck.DEALT_CARDS = 12;
		Deck.setUptown(false);
		((Map<?, ?>) ReflectionHelpers.getStaticField(HeyzapLib.class, "scores_")).clear();
	}

	static ActivityController<Main> launch() {
		return Robolectric.buildActivity(Main.class).setup();
	}

	/** Lets time pass on the main thread: posted steps run and animations play. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static View button(Activity activity, String text) {
		TextView button = find(activity.getWindow().getDecorView(), text, Button.class);
		assertTrue("no button " + text, button != null && text.contentEquals(button.getText()));
		return button;
	}

	static void click(Activity activity, String text) {
		View button = button(activity, text);
		assertTrue(text + " is disabled", button.isEnabled());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of a kind under view whose text starts with prefix, or null. */
	static TextView find(View view, String prefix, Class<? extends TextView> kind) {
		if (kind.isInstance(view) && ((TextView) view).getText().toString().startsWith(prefix)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), prefix, kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the activity that from asked for; from pauses, as it does on a device. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> cls) {
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		from.pause();
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * The finished activity hands its result to the one that started it, which resumes unless it
	 * closed too.
	 */
	static void back(ActivityController<?> done, ActivityController<?> to) {
		shadowOf(to.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
				shadowOf(done.get()).getResultIntent());
		done.pause().stop().destroy();
		if (!to.get().isFinishing()) {
			to.resume();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
