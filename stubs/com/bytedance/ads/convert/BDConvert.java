// Stand-in for the ad conversion SDK (BDConvert), which no registry serves: it keeps its settings and
// sends nothing.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
    }
}
