package com.zalnotix.ui.tvlayout;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartera.mould.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TvLinearLayoutTest {
    @Test
    public void inflatedChildIsScaledFromTheDesignSizeOnce() {
        // A 960x540 px screen is half the 1920x1080 design.
        TvLayoutHelper.init(RuntimeEnvironment.getApplication(), 1920, 1080);
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_phone_login_2, null);
        View qr = root.findViewById(R.id.phone_login_registered_qr);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) qr.getLayoutParams();
        assertEquals(48, p.width);
        assertEquals(48, p.height);
        assertEquals(4, p.topMargin);
        // Moving the view within its layout keeps its params, which are not scaled again.
        TvLinearLayout parent = (TvLinearLayout) qr.getParent();
        parent.removeView(qr);
        parent.addView(qr);
        assertEquals(48, qr.getLayoutParams().width);
    }
}
