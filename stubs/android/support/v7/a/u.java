// Stand-in for the support library's activity base class, under the name the app imports: a plain
// android.app.Activity that adds nothing.
package android.support.v7.a;

import android.app.Activity;

public class u extends Activity {
}
