/*
 * Starts a NewsStubServer on the port from the system property "news.stub.port", serving files
 * under stubs/server/data, then walks through up to three screens of the app under Robolectric.
 * start builds each screen from the current intent. run advances the main looper until the app
 * starts another activity or time runs out. The two print methods dump what the screen shows. When
 * a screen starts nothing by itself but has viewPaperNav, a click on it supplies the next intent.
 * The server is stopped in finally, so it also stops when a screen throws.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stub.server.NewsStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: runs the stand-in server on loopback (the settings in the pom point the app at
 * it), starts the app under Robolectric from its manifest's application class and launcher activity, lets it
 * move on by itself, and prints what each screen shows. A tap on the floating paper opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewsStubServer server = new NewsStubServer(Integer.getInteger("news.stub.port"), new File("stubs/server/data"));
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The loop stops after three screens. It also stops early when a screen neither starts
			// an activity nor offers viewPaperNav, because intent is then null.
			for (int screen = 0; screen < 3 && intent != null; screen++) {
				// The activity class comes from the intent's component name. setup() drives it
				// through create, start and resume, so its layout exists before run and print.
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				// run comes before print so the dump shows what arrived from the server during the
				// wait, not just the freshly inflated layout.
				intent = run(app, 3000);
				print(activity);
				if (intent == null && activity.findViewById(com.neusoft.app.beijingevening.phone.R.id.viewPaperNav) != null) {
					activity.findViewById(com.neusoft.app.beijingevening.phone.R.id.viewPaperNav).performClick();
					intent = shadowOf(app).getNextStartedActivity();
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the app work for the given time (its requests answered, its timers run); returns the next screen it starts. */
	private static Intent run(Application app, long millis) throws InterruptedException {
		Intent next = null;
		// With millis 3000 there are at most 60 steps of 50 ms. The real sleep lets background
		// threads finish their work, and idleFor then runs the main-looper tasks and timers due in
		// that span.
		for (long t = 0; t < millis && next == null; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// getNextStartedActivity consumes the recorded intent, so each started activity is
			// returned once.
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// An invisible view hides its whole subtree, so nothing below it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An empty TextView matches no branch and prints nothing. A ViewFlipper is checked before
		// the generic ViewGroup branch, so only its page count is printed and its children are not
		// visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewFlipper) {
			System.out.println(indent + "[" + ((ViewFlipper) view).getChildCount() + " pages]");
		} else if (view instanceof ViewGroup) {
			// Children keep the same indent, so the output is a flat list of texts.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
