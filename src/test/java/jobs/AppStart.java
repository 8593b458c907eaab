package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.ixnedor.yh.MainActivity;
import com.ixnedor.yh.SlidFramentActicityd;

/**
 * The start: does the host's part and no more. It runs the backend replacement, launches the launcher activity,
 * starts the service the app asks for, follows the app to its home screen, prints what that screen shows and saves
 * a screenshot as target/home.png. Run it with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
		}
		Activity launcher = Robolectric.buildActivity(SlidFramentActicityd.class).setup().get();
		Intent home = next(launcher);
		Activity main = follow(home);
		try {
			waitFor("the home feed", () -> MainActivity.class.isInstance(main) && texts(main.getWindow().getDecorView()).size() > 8);
		} finally {
			System.out.println("== shows: " + screen(main));
		}
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		for (String t : texts(main.getWindow().getDecorView())) {
			System.out.println("  " + t);
		}
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + f.getAbsolutePath());
	}
}
