// Stand-in for the minified LocalImageLoader of Coil: its raw CompositionLocal, as Java sees it.
package p4;

import androidx.compose.runtime.ProvidableCompositionLocal;
import coil.ImageLoader;

public final class f_2 {
    public static ProvidableCompositionLocal<ImageLoader> a() {
        return coil.compose.LocalImageLoaderKt.getLocalImageLoader();
    }
}
