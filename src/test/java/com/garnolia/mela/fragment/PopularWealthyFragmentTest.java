/*
 * Opens the Popular tab and checks how the board splits its ranking: the first three entries fill
 * the header containers and the rest go into the list, starting at row 1. The header entries and
 * the banner link come from the fetched Remote Config parameters; fan and quiet are users
 * registered here. Tapping the banner and the first entry starts a web page and a profile.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.web.WebActivityNPC0;

import org.junit.Test;

/** The Popular board and its banner, from the fetched Remote Config parameters. */
public class PopularWealthyFragmentTest extends AppTest {

    @Test
    public void theTopThreeFillTheHeaderTheRestTheListAndTheBannerOpensItsLinkWithTheToken() {
        long fan = register("fan@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // Popularity is stored as the string 120.7 and shown as 120, so the fraction is dropped
        // rather than rounded.
        server.store().user(fan).addProperty("popularity", "120.7");
        // quiet gets no popularity and is expected in the row after fan.
        register("quiet@example.com");
        signIn("viewer@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        click(main, "tv_tab_popular");
        View board = Screens.page(main.getSupportFragmentManager(), PopularWealthyFragment.class).getView();

        waitFor(() -> "Lina".equals(Screens.text(board.findViewById(id("container_first")), "tvNick")));
        assertEquals("2210", Screens.text(board.findViewById(id("container_first")), "tv_hot_num"));
        assertEquals("Aria", Screens.text(board.findViewById(id("container_second")), "tvNick"));
        assertEquals("Maya", Screens.text(board.findViewById(id("container_third")), "tvNick"));
        // Row 0 of the list is the header; the board goes on at rank 4.
        assertEquals("fan", Screens.text(Screens.row(board, 1), "tvNick"));
        assertEquals("120", Screens.text(Screens.row(board, 1), "tv_hot_num"));
        // The first list rank is 4, after the three in the header.
        assertEquals("4", Screens.text(Screens.row(board, 1), "tv_range"));
        assertEquals("quiet", Screens.text(Screens.row(board, 2), "tvNick"));

        board.findViewById(id("iv_banner")).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivityNPC0.class.getName(), web.getComponent().getClassName());
        // The banner opens its link with the session token added as a token query parameter.
        assertEquals("https://web.example/event?token=" + DataManager.getInstance().getToken(), web.getStringExtra("URL"));

        board.findViewById(id("container_first")).performClick();
        Intent profile = nextStarted();
        assertEquals(UserInfoFragment.class.getName(), profile.getStringExtra("FRAGMENT_NAME"));
        // The first-place entry opens the profile of uid 10003 inside EmptyActivityNPC0.
        assertEquals(10003, ((UserBean) profile.getSerializableExtra("key_base_bean")).getUid());
        assertEquals(EmptyActivityNPC0.class.getName(), profile.getComponent().getClassName());
    }
}
