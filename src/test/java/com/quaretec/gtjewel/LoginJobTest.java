package com.quaretec.gtjewel;

import com.quaretec.gtjewel.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginJobTest extends AppTestBase {
    @Test
    public void traderLogsInToTheHomeMenu() throws Exception {
        MainActivity main = loginAsTrader();
        App app = (App) main.getApplication();
        assertEquals("1", app.getLoginUserId());
    }
}
