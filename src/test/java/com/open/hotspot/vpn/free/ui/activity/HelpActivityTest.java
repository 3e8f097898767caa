/*
 * Checks the help screen's question list and the feedback screen. Help's adapter must hold eight
 * question and answer pairs. Sending feedback opens a mail chooser whose text starts with what the
 * user typed and includes device details, then closes the screen. The back icon also closes it.
 */
package com.open.hotspot.vpn.free.ui.activity;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.open.hotspot.vpn.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Help and the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpListsTheEightQuestionsWithTheirAnswers() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(8, adapter.getItemCount());
        // Creates and binds a holder straight from the adapter with view type 0, so the eighth
        // entry can be checked without scrolling the list to it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(help), 0);
        // Position 7 is the eighth and last entry, so the pair checked is question8 and answer8.
        adapter.bindViewHolder(row, 7);
        assertEquals(help.getString(R.string.question8), ((TextView) row.itemView.findViewById(R.id.questionView)).getText());
        assertEquals(help.getString(R.string.answer8), ((TextView) row.itemView.findViewById(R.id.answerView)).getText());
    }

    @Test
    public void feedbackGoesToAMailChooserWithTheDeviceDetailsAndBackCloses() throws Exception {
        SendSuggestActivity suggest = Robolectric.buildActivity(SendSuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.suggestEt)).setText("The Tokyo servers are slow");
        // Sending starts a chooser around an ACTION_SENDTO mailto intent, then finishes the
        // screen.
        suggest.findViewById(R.id.sendTv).performClick();
        Intent chooser = nextStarted(suggest);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The typed text comes first, followed by device details that include an app_version line.
        assertTrue(text, text.startsWith("The Tokyo servers are slow") && text.contains("app_version: 1.4.3"));
        assertTrue(suggest.isFinishing());

        SendSuggestActivity back = Robolectric.buildActivity(SendSuggestActivity.class).setup().get();
        // A second instance, because the first has already finished.
        back.findViewById(R.id.backItv).performClick();
        assertTrue(back.isFinishing());
    }
}
