/*
 * Tests the search screen against the local server's accounts. The search helper types into the
 * box and fires the keyboard's done action, and the results helper reads the list adapter's data.
 * Results arrive on other threads, so each check waits with waitFor. The first test opens search
 * from the main screen, waits for the hot words header, pages through keyword results and opens a
 * profile. The second test lists everyone for an empty keyword and then clears the box.
 */
package com.garnolia.mela.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.adapter.HomeUserAdapter;
import com.garnolia.mela.fragment.Screens;
import com.garnolia.mela.fragment.UserInfoFragment;
import com.garnolia.mela.widget.FlowLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** Search: hot words and keyword search from the home screen's search icon. */
public class SearchActivityNPC0Test extends AppTest {

    private static HomeUserAdapter results(SearchActivityNPC0 search) {
        return (HomeUserAdapter) ((RecyclerView) view(search, "recyclerView")).getAdapter();
    }

    /**
     * Setting the text alone does not search; the done action is what starts the query.
     */
    private static void search(SearchActivityNPC0 search, String keyword) {
        EditText box = view(search, "ed_search");
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void theSearchIconOpensHotWordsAndAKeywordFindsTheMatchingUsersPageByPage() {
        // Twenty-one matching accounts, which is one more than the twenty the first page shows, so
        // a second page is needed; "tom" is there so the keyword filter has an account to leave
        // out.
        for (int i = 0; i < 21; i++) {
            register("mar" + i + "@example.com");
        }
        register("tom@example.com");
        signIn("viewer@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        click(main, "im_search");
        Intent opened = nextStarted();
        assertEquals(SearchActivityNPC0.class.getName(), opened.getComponent().getClassName());
        SearchActivityNPC0 search = launch(SearchActivityNPC0.class, opened);
        // The list's empty view is the hot words header.
        View root = search.getWindow().getDecorView();
        waitFor(() -> {
            View row = Screens.row(root, 0);
            FlowLayout words = row == null ? null : row.findViewById(id("hotsearch_flow_layout"));
            // The header loads from the server, so the test waits until its flow layout holds all
            // six hot words.
            return words != null && words.getChildCount() == 6;
        });
        FlowLayout hot = Screens.row(root, 0).findViewById(id("hotsearch_flow_layout"));
        assertEquals("#Music", ((TextView) hot.getChildAt(0)).getText().toString());

        search(search, "mar");
        waitFor(() -> results(search).getData().size() == 20);
        assertEquals("mar0", Screens.text(Screens.row(root, 0), "tvName"));
        // Text typed but not searched does not change the keyword that later pages load.
        ((EditText) view(search, "ed_search")).setText("tom");
        ((SmartRefreshLayout) view(search, "smartRefreshLayout")).autoLoadMore();
        waitFor(() -> results(search).getData().size() == 21);
        // The later page still uses "mar", so the 21st result is "mar20" even though the box now
        // reads "tom".
        assertEquals("mar20", results(search).getData().get(20).getNickname());

        // Tapping the first row's image opens the user's profile in a host activity, named by its
        // FRAGMENT_NAME extra.
        Screens.row(root, 0).findViewById(id("iv")).performClick();
        assertEquals(UserInfoFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
    }

    @Test
    public void anEmptyKeywordListsEveryoneElseAndClearingTheBoxBringsTheHotWordsBack() {
        signIn("viewer@example.com");
        SearchActivityNPC0 search = launch(SearchActivityNPC0.class, new Intent());
        search(search, "");
        // With an empty keyword the server returns the three other accounts it holds here, and
        // "Aria" comes first.
        waitFor(() -> results(search).getData().size() == 3);
        assertEquals("Aria", results(search).getData().get(0).getNickname());

        search(search, "Lina");
        waitFor(() -> results(search).getData().size() == 1);
        // The clear button empties both the box and the result list at once, with no wait needed.
        click(search, "im_del");
        assertEquals("", ((EditText) view(search, "ed_search")).getText().toString());
        assertTrue(results(search).getData().isEmpty());
        // A removed row may stay on screen while it animates out, so the header is looked for in the whole list.
        waitFor(() -> Screens.row(search.getWindow().getDecorView(), 0) != null
                && search.findViewById(id("hotsearch_layout")) != null);
    }
}
