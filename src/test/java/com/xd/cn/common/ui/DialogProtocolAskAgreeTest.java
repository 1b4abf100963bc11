/*
 * Drives DialogProtocolAskAgree on a Robolectric activity. setUp initialises XDCore with a
 * listener that records message codes, then shows the dialog with two protocols, and its answers
 * collect in results. The tests follow the link spans into a child web dialog, the agree path, the
 * disagree tips that ask again or refuse, and these retained dialogs across rotations and a
 * process restore. idle must follow each show or click, because fragment commits and dialog work
 * run later.
 */
package com.xd.cn.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.xd.cn.common.R;
import com.xd.cn.common.XDCore;
import com.xd.cn.common.entities.ProtocolBean;
import com.xd.cn.common.entities.ProtocolTipsInfo;
import com.xd.cn.common.utils.ProtocolUtils;
import com.xd.cn.common.widget.ProtocolClickableSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogProtocolAskAgreeTest {
    /**
     * The second protocol's link is not http or https, so tapping it must open nothing.
     */
    private final List<ProtocolBean> protocols = Arrays.asList(
            new ProtocolBean("用户协议", "3", "https://protocol.service.example/user"),
            new ProtocolBean("隐私政策", "5", "mailto:privacy@service.example"));
    private final List<Boolean> results = new ArrayList<>();
    private final List<Integer> messages = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;
    private FragmentManager fragments;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        fragments = activity.getFragmentManager();
        // XDCore.init comes first because agreeing saves versions through XDCore.getContext and
        // reports through its listener.
        XDCore.init(activity, (code, msg) -> messages.add(code));
        DialogProtocolAskAgree.newInstance(protocols, new ProtocolTipsInfo("协议更新", "请阅读以下协议",
                "请阅读《用户协议》与《隐私政策》"), (result, error) -> results.add(result))
                .show(fragments, DialogProtocolAskAgree.TAG);
        idle();
    }

    private void idle() {
        // Runs pending fragment commits, then whatever clicks and dismissals posted to the main
        // looper.
        fragments.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View askView() {
        // The fragment is looked up again on every call, because asking again after a disagree
        // replaces it with a new instance.
        return fragments.findFragmentByTag(DialogProtocolAskAgree.TAG).getView();
    }

    @Test
    public void linksOpenTheProtocolAndAgreeStoresTheVersions() {
        DialogProtocolAskAgree dialog = (DialogProtocolAskAgree) fragments.findFragmentByTag(DialogProtocolAskAgree.TAG);
        View view = dialog.getView();
        assertEquals("协议更新", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请阅读以下协议", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
        Spanned linkTips = (Spanned) ((TextView) view.findViewById(R.id.tv_protocol_link_tips)).getText();
        // Only the first ForegroundColorSpan is checked; the next assertion fixes the exact range
        // the dialog colours.
        ForegroundColorSpan[] green = linkTips.getSpans(0, linkTips.length(), ForegroundColorSpan.class);
        assertEquals(activity.getColor(R.color.tds_font_green), green[0].getForegroundColor());
        assertEquals("《用户协议》与《隐私政策", linkTips.subSequence(linkTips.getSpanStart(green[0]), linkTips.getSpanEnd(green[0])).toString());

        ProtocolClickableSpan[] links = linkTips.getSpans(0, linkTips.length(), ProtocolClickableSpan.class);
        assertEquals(2, links.length);
        FragmentManager children = dialog.getChildFragmentManager();
        assertEquals("隐私政策", linkTips.subSequence(linkTips.getSpanStart(links[1]), linkTips.getSpanEnd(links[1])).toString());
        // The second link is clicked first, because once the first link is clicked the web
        // dialog's tag would already be present.
        links[1].onClick(view);
        children.executePendingTransactions();
        assertNull("not an http(s) link", children.findFragmentByTag("Privacy Dialog"));
        links[0].onClick(view);
        children.executePendingTransactions();
        WebView web = (WebView) children.findFragmentByTag("Privacy Dialog").getView();
        assertEquals("https://protocol.service.example/user", shadowOf(web).getLastLoadedUrl());

        // A single agree click must store every version, answer true exactly once, send exactly
        // one message with code 10030, and remove the ask dialog.
        view.findViewById(R.id.btn_agree).performClick();
        idle();
        SharedPreferences prefs = activity.getSharedPreferences(ProtocolUtils.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("3", prefs.getString("用户协议", null));
        assertEquals("5", prefs.getString("隐私政策", null));
        assertEquals(Collections.singletonList(true), results);
        assertEquals(Collections.singletonList(10030), messages);
        assertNull(fragments.findFragmentByTag(DialogProtocolAskAgree.TAG));
    }

    private AlertDialog disagree() {
        askView().findViewById(R.id.btn_disagree).performClick();
        idle();
        assertNull(fragments.findFragmentByTag(DialogProtocolAskAgree.TAG));
        // The tips dialog is added under its class's simple name as its tag.
        return (AlertDialog) ((DialogProtocolDisagreeTips) fragments.findFragmentByTag("DialogProtocolDisagreeTips")).getDialog();
    }

    @Test
    public void disagreeShowsTipsThatAskAgainOrRefuse() {
        // Asking again closes the tips and shows a new ask dialog with the same texts and
        // callback.
        disagree().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(fragments.findFragmentByTag("DialogProtocolDisagreeTips"));
        assertNotNull(askView());

        // Refusing answers false once and, unlike agreeing, sends no XDCore message.
        disagree().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList(false), results);
        assertNull(fragments.findFragmentByTag("DialogProtocolDisagreeTips"));
        assertEquals(Collections.emptyList(), messages);
    }

    @Test
    public void aRotationKeepsTheShownDialogsAndARestoreClosesThem() {
        disagree();
        // recreate acts as a configuration change: the retained tips keep their fields, so their
        // positive button can still build the ask dialog.
        fragments = controller.recreate().get().getFragmentManager();
        idle();
        ((AlertDialog) ((DialogProtocolDisagreeTips) fragments.findFragmentByTag("DialogProtocolDisagreeTips")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Spanned linkTips = (Spanned) ((TextView) askView().findViewById(R.id.tv_protocol_link_tips)).getText();
        // A link is opened before the next recreate to check that the child web dialog is retained
        // too.
        linkTips.getSpans(0, linkTips.length(), ProtocolClickableSpan.class)[0].onClick(askView());
        fragments = controller.recreate().get().getFragmentManager();
        idle();
        // After the second recreate, the ask dialog still shows its texts and its child WebView
        // has reloaded the same link.
        assertEquals("协议更新", ((TextView) askView().findViewById(R.id.tv_title)).getText().toString());
        FragmentManager children = fragments.findFragmentByTag(DialogProtocolAskAgree.TAG).getChildFragmentManager();
        WebView web = (WebView) children.findFragmentByTag("Privacy Dialog").getView();
        assertEquals("https://protocol.service.example/user", shadowOf(web).getLastLoadedUrl());
        askView().findViewById(R.id.btn_agree).performClick();
        idle();
        // The callback survived both recreations, so agreeing still reaches the list filled since
        // the first setUp.
        assertEquals(Collections.singletonList(true), results);

        // After a process restore, the caller that waits for the answer is gone.
        setUp();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Building a new activity from the saved bundle acts as a process restore, and
        // SafeDialogFragment closes the restored retained dialog, so no ask fragment remains.
        fragments = Robolectric.buildActivity(Activity.class).setup(saved).get().getFragmentManager();
        idle();
        assertNull(fragments.findFragmentByTag(DialogProtocolAskAgree.TAG));
    }
}
