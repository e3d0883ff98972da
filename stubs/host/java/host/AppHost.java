// Stand-in for the Android host (the README's start command): runs the app under Robolectric.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.retrofitclient.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host (the README's start command): starts the backend stand-in on this machine,
 * launches the manifest's launcher activity under Robolectric, follows the screens it starts as Android would,
 * then prints the visible texts of the screen shown and writes a PNG of it (target/start-screen.png).
 * Run with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Intent intent = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = start(intent);
        // 跟随启动的页面，直到停在一个没有结束的页面上
        Intent next;
        // Only intents that name a component are followed, since start reads the activity class
        // from it; Android would also resolve an intent given by action or data.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        // 让界面绘制、图片加载完成
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
