/*
 * Stand-in for the Flutter engine's Android embedding (not served by any registry): the host
 * activity. On create it makes an engine and hands it to configureFlutterEngine, as the embedding
 * does; it draws no Flutter UI.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterHostActivity extends Activity {
    public EngineHandle engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new EngineHandle();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(EngineHandle flutterEngine) {
    }
}
