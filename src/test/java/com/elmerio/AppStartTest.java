package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtaria.sensor.service.SensorService;
import com.lanviren.Analytic.Persona;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void startStartsAnalyticsAndShowsTheBannerContainer() {
        CutTheBox game = startGame();

        assertTrue(game.getApplication() instanceof Persona);
        assertEquals(SensorService.class.getName(),
                shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof RelativeLayout);
    }
}
