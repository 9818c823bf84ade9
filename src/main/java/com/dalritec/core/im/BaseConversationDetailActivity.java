/*
 * Lets subclasses assemble a conversation screen from a layout with three slots: a fragment
 * container filled by renewConversationDetailFragment, a top strip and a mask overlay, where each
 * set call replaces the whole slot. Registration with the IM singleton follows the lifecycle: the
 * send listener is added in onCreate, the extra listener is set in onResume, and both are cleared
 * in onDestroy. The forwarding methods share the current fragment reference and do nothing until
 * renewConversationDetailFragment has run.
 */
package com.dalritec.core.im;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dalritec.core.base.BaseActivity;

import unnamed.BaseConfig;

/**
 * Conversation screen base: hosts a replaceable SimpleConversationDetailFragment plus a top
 * container and a mask layer. It listens for IM send events from onCreate until onDestroy, and
 * gives sent messages their extra from onResume until onDestroy.
 */
public abstract class BaseConversationDetailActivity<CONFIG extends BaseConfig> extends BaseActivity<CONFIG>
        implements IMSendMessageListener, IMCreateMessageExtraListener, IMCreateMessageListAdapterListener {
    // 顶部容器
    public FrameLayout mTopContainer = null;

    /**
     * Null until renewConversationDetailFragment runs. Each call of that method replaces it with a
     * new instance, so the forwarding methods below reach the newest fragment.
     */
    public SimpleConversationDetailFragment mSimpleConversationDetailFragment;
    /**
     * The container is passed to inflate only to supply layout params. The container is then
     * cleared so the new view is its sole child, at full width and wrapped height. Any exception,
     * such as an unknown resource id or a call before onCreate has found the container, is
     * swallowed and null is returned.
     */
    public View setTopContentView(int resId) {
        try {
            View view = LayoutInflater.from(this)
                    .inflate(resId, mTopContainer, false);
            mTopContainer.removeAllViews();
            mTopContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return view;
        } catch (Exception ignored) { }
        return null;
    }
    /**
     * Unlike setTopContentView this has no try block, so onCreate must already have set
     * mTopContainer.
     */
    public void cleanTopContainer() {
        mTopContainer.removeAllViews();
    }

    // 遮罩层
    public FrameLayout mMaskContainer = null;

    /**
     * Same replace-all behaviour as setTopContentView, applied to the mask layer.
     */
    public View setMaskContentView(int resId) {
        try {
            View view = LayoutInflater.from(this)
                    .inflate(resId, mMaskContainer, false);
            mMaskContainer.removeAllViews();
            mMaskContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return view;
        } catch (Exception ignored) { }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up the containers in this
        // layout.
        setContentView(R.layout.activity_base_consultation_detail);
        // Paired with removeSendMessageListener in onDestroy, so send events are heard for the
        // activity's whole life, including while paused.
        IM.getInstance().addSendMessageListener(this);

        mTopContainer = findViewById(R.id.top_container);
        mMaskContainer = findViewById(R.id.consultation_detail_mask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IM.getInstance().removeSendMessageListener(this);
        // Undoes the extra-listener registration made in onResume.
        IM.getInstance().setIMCreateMessageExtraListener(null);
    }

    /**
     * 子类可重写，提供构建 SimpleConversationDetailFragment 时使用的参数
     *
     * @return fragment argument
     */
    public Bundle onCreateConversationDetailFragmentArgs() {
        return null;
    }

    /**
     * Builds a fresh fragment and copies the subclass arguments into a new Bundle, which stays
     * empty when the hook returns null. It then swaps the fragment into the container under a
     * fixed tag, replacing whatever fragment was there. The adapter listener is attached before
     * the transaction is committed.
     */
    public void renewConversationDetailFragment() {
        mSimpleConversationDetailFragment = new SimpleConversationDetailFragment();
        mSimpleConversationDetailFragment.setIMCreateMessageListAdapterListener(this);
        Bundle bundle = new Bundle();
        Bundle args = onCreateConversationDetailFragmentArgs();
        if (args != null) {
            bundle.putAll(args);
        }
        mSimpleConversationDetailFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.consultation_detail_container, mSimpleConversationDetailFragment, "SimpleConversationDetailFragment");
        transaction.commit();
    }

    /**
     * Only the flag reaches the fragment. Before a fragment exists the call does nothing.
     */
    public void updateIMSilent(boolean slient, String otherId) {
        if (mSimpleConversationDetailFragment != null) {
            mSimpleConversationDetailFragment.updateIMSilent(slient);
        }
    }

    public void updateConsultationInputBarVisibility(boolean visible) {
        if (mSimpleConversationDetailFragment != null) {
            mSimpleConversationDetailFragment.updateConsultationInputBarVisibility(visible);
        }
    }

    /**
     * Builds a single-line bold label with extra right padding and hands it to the base class as
     * the toolbar's right-hand view. Each call creates a new TextView.
     */
    public void setToolbarRight(String text, View.OnClickListener listener) {
        TextView textView = new TextView(this);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setTextColor(getResources().getColor(R.color.rc_draft_color));
        textView.setPadding(10, 10, 40, 10);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
        textView.setOnClickListener(listener);
        setToolbarRightCustomView(textView);
    }

    @Override
    public void onKeyboardOpened() {
        super.onKeyboardOpened();
        if (mSimpleConversationDetailFragment != null) {
            mSimpleConversationDetailFragment.onExtensionExpanded(0);
        }
    }

    /**
     * Set again on every resume, so returning to this screen makes this activity the extra
     * listener once more.
     */
    @Override
    public void onResume(Bundle extras) {
        super.onResume(extras);
        // 注册创建消息扩展监听器
        IM.getInstance().setIMCreateMessageExtraListener(this);
    }
}
