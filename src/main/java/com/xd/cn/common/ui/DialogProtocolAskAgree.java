/*
 * Shows a dialog that asks the user to agree to a list of protocols. newInstance stores the list,
 * the tip texts and the callback. onViewCreated binds the views and then fills them, turning each
 * protocol name inside the link tip into a tappable span that opens its link in a web view dialog.
 * Agreeing saves each protocol's version, reports true to the callback, posts message 10030 and
 * closes. Disagreeing opens DialogProtocolDisagreeTips with the same data and closes this dialog.
 */
package com.xd.cn.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.xd.cn.common.R;
import com.xd.cn.common.XDCore;
import com.xd.cn.common.callback.CallbackStub;
import com.xd.cn.common.entities.ProtocolBean;
import com.xd.cn.common.entities.ProtocolTipsInfo;
import com.xd.cn.common.utils.ActivityUtils;
import com.xd.cn.common.utils.HoloThemeHelper;
import com.xd.cn.common.utils.ProtocolUtils;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.common.utils.UIUtils;
import com.xd.cn.common.widget.ProtocolClickableSpan;
import com.xd.cn.common.widget.SafeDialogFragment;
import com.xd.cn.common.widget.WebViewDialogFragment;

import java.util.List;

public class DialogProtocolAskAgree extends SafeDialogFragment implements View.OnClickListener {
    public static final String TAG = "DialogProtocolAskAgree";

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvProtocolLinkTips;
    private TextView btnAgree;
    private TextView btnDisagree;

    /**
     * Supplies the title, content and linkTip; when it is null, convertData leaves all three views
     * unfilled.
     */
    private ProtocolTipsInfo protocolTipsInfo;
    /**
     * 需要勾选同意协议的完整列表
     */
    private List<ProtocolBean> protocolList;

    /**
     * Receives true when the user agrees; on disagree it is passed on to the follow-up dialog.
     */
    private CallbackStub<Boolean> checkCallback;

    public static DialogProtocolAskAgree newInstance(List<ProtocolBean> protocolList, ProtocolTipsInfo tipsInfo,
                                                     CallbackStub<Boolean> checkCallback) {
        DialogProtocolAskAgree dialog = new DialogProtocolAskAgree();
        dialog.setProtocolList(protocolList);
        dialog.setProtocolTipsInfo(tipsInfo);
        dialog.setCallback(checkCallback);
        // The list, tips and callback live only in these fields, so the instance is kept across a
        // configuration change.
        dialog.setRetainInstance(true);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_protocol_ask_agree,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView, since convertData writes into the views that initView looks up.
        convertData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Dialog dialog = getDialog();
        // Widens the window to 360 dp with wrapped height over a transparent background, and
        // blocks both back-press and outside-touch dismissal so the user has to pick a button.
        if (!ActivityUtils.isActivityNotAlive(activity) && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = UIUtils.dp2px(getActivity(), 360.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            HoloThemeHelper.fixHoloDialogBlueLine(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the dialog exists but is not showing when the fragment resumes, it is shown again so
        // the prompt stays on screen.
        if (getDialog() != null && !getDialog().isShowing()) {
            getDialog().show();
        }
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvProtocolLinkTips = view.findViewById(R.id.tv_protocol_link_tips);
        // LinkMovementMethod lets taps reach the clickable spans set in convertData, and the
        // transparent highlight keeps a tapped name from being tinted.
        tvProtocolLinkTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolLinkTips.setHighlightColor(Color.TRANSPARENT);
        btnAgree = view.findViewById(R.id.btn_agree);
        btnDisagree = view.findViewById(R.id.btn_disagree);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);

    }

    private void convertData() {
        if (protocolTipsInfo != null) {
            tvTitle.setText(protocolTipsInfo.title);
            tvContent.setText(protocolTipsInfo.content);
            if (protocolList != null && !protocolList.isEmpty()) {
                String content = protocolTipsInfo.linkTip;
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                try {
                    // 通过《》括号，动态计算协议部分的字符串， 加颜色
                    int leftBracket = content.indexOf("《");
                    // The colour span later covers the text from the first 《 up to, but not
                    // including, the last 》. If either bracket is missing, its index is -1 and
                    // setSpan throws. The catch logs this, and the text keeps its clickable spans
                    // but gets neither the colour nor the trailing zero-width space.
                    int rightBracket = content.lastIndexOf("》");
                    for (ProtocolBean bean : protocolList) {
                        // Only the first occurrence of each name is linked, and a name absent from
                        // the text (index -1) or an empty name fails the check below. For example,
                        // in "Read 《Privacy》" the name "Privacy" spans 6 to 13.
                        int startIndex = content.indexOf(bean.name);
                        int endIndex = startIndex + bean.name.length();
                        if (startIndex >= 0 && endIndex <= content.length() && startIndex < endIndex) {
                            ProtocolClickableSpan clickableSpan = new ProtocolClickableSpan("#00b9c8", bean, new ProtocolClickableSpan.OnClickListener() {
                                @Override
                                public void onClick(ProtocolBean bean) {
                                    // 协议单页
                                    if (bean != null) {
                                        String url = bean.link;
                                        // Only http and https links open; any other link, or a
                                        // null one, makes the tap do nothing.
                                        if (url != null && (url.startsWith("http://")
                                                || url.startsWith("https://"))) {
                                            // Shown on the child fragment manager, so the web view
                                            // dialog belongs to this dialog.
                                            WebViewDialogFragment.newInstance(bean.name, url).show(getChildFragmentManager(), "Privacy Dialog");
                                        }
                                    }
                                }
                            });
                            ssb.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // 设置《》绿色
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tds_font_green));
                    ssb.setSpan(span, leftBracket, rightBracket, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A zero-width space goes after all spans, so the text no longer ends exactly
                    // where a span ends.
                    ssb.append("\u200B");
                } catch (Exception e) {
                    TDSLogger.e("convertProtocolData error: " + e.getMessage());
                }
                tvProtocolLinkTips.setText(ssb);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnAgree) {
            if (protocolList != null && !protocolList.isEmpty()) {
                for (ProtocolBean bean : protocolList) {
                    // Records each listed protocol's version as agreed before the callback runs.
                    ProtocolUtils.saveProtocolVersion(bean.name, bean.version);
                }
            }
            if (checkCallback != null) {
                checkCallback.onCallback(true, null);
            }
            XDCore.sendCallbackMessage(10030, "agree protocol");
            // dismissAllowingStateLoss avoids an exception if the click lands after the activity
            // has saved its state.
            this.dismissAllowingStateLoss();
        } else if (v == btnDisagree) {
            DialogProtocolDisagreeTips dialogTips = DialogProtocolDisagreeTips.newInstance(
                    protocolList, protocolTipsInfo, checkCallback);
            if (!dialogTips.isAdded()) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Shown on the activity's fragment manager rather than this fragment's, since
                    // this dialog is dismissed right after.
                    dialogTips.show(activity.getFragmentManager(), "DialogProtocolDisagreeTips");
                }
            }
            this.dismissAllowingStateLoss();
        }
    }




    private void setProtocolList(List<ProtocolBean> protocolList) {
        this.protocolList = protocolList;
    }

    private void setProtocolTipsInfo(ProtocolTipsInfo protocolTipsInfo) {
        this.protocolTipsInfo = protocolTipsInfo;
    }

    private void setCallback(CallbackStub<Boolean> callback) {
        this.checkCallback = callback;
    }
}
