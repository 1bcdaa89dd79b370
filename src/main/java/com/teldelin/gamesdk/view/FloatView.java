/*
 * Adds a float ball to the activity's content frame, pinned to the start edge and vertically
 * centred; a tap on it starts FloatMenuActivity. initAndShow must run first, because showFloat,
 * hideFloat, setHasUnread and destory each check for the views it creates and otherwise do
 * nothing. initAndShow also fires four AccountService requests. Only the scroll-message reply is
 * handled here: it is parsed into DataCache when its code is 0 and its body is non-empty. destory
 * detaches the ball from its parent but keeps the field, so later visibility calls act on a
 * detached view.
 */
package com.teldelin.gamesdk.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teldelin.gamesdk.AccountService;
import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.activity.FloatMenuActivity;
import com.teldelin.gamesdk.data.DataCache;
import com.teldelin.gamesdk.entity.http.HttpResponse;
import com.teldelin.gamesdk.net.RequestTask;
import com.teldelin.gamesdk.utils.JsonTool;

/**
 * The float ball over the game's screen. A tap opens the float menu; the dot shows unread
 * messages. Showing it starts the requests that fill the menus, contacts and scroll notice.
 */
public class FloatView {
    private final Activity activity;
    private View ballLayout;
    private View unreadDot;

    public FloatView(Activity activity) {
        this.activity = activity;
    }

    public void initAndShow() {
        // The layout is inflated with a null parent, so its root layout params are dropped. The
        // FrameLayout.LayoutParams passed to addView below set the size and gravity instead.
        ballLayout = LayoutInflater.from(activity).inflate(DeviceInfo.getResourceId(activity, "layout", "uuuo_float_view"), null);
        unreadDot = ballLayout.findViewById(DeviceInfo.getResourceId(activity, "id", "float_dot"));
        ballLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FloatMenuActivity.class));
            }
        });
        // The ball is added as the last child of android.R.id.content, so it is drawn above the
        // game's own views.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ballLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

        AccountService.fetchMenuIcons(activity);
        AccountService.fetchNoticeIcons(activity);
        AccountService.fetchKeyValueConfig(activity);
        // getUserID is read at this moment, so the notice is fetched for whichever user is logged
        // in when the ball is first shown.
        AccountService.fetchScrollMessage(activity, Game602SDK.getInstance().getUserID(), new RequestTask.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                // A non-zero code or an empty body leaves any notice already in DataCache
                // untouched.
                if (response.getCode() == 0 && !TextUtils.isEmpty(response.getBody())) {
                    DataCache.getInstance().setScrollNotice(JsonTool.parseMenuItemEntity(response.getBody()));
                }
            }
        });
    }

    public void showFloat() {
        if (ballLayout != null) {
            ballLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloat() {
        if (ballLayout != null) {
            ballLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resuming only makes the ball visible again. It does not re-add the ball after destory and
     * does not refetch any data.
     */
    public void resume() {
        showFloat();
    }

    public void destory() {
        if (ballLayout != null && ballLayout.getParent() != null) {
            ((ViewGroup) ballLayout.getParent()).removeView(ballLayout);
        }
    }

    /**
     * Before initAndShow, unreadDot is null and the call is ignored, so an unread state set that
     * early is lost.
     */
    public void setHasUnread(boolean hasUnread) {
        if (unreadDot != null) {
            unreadDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        }
    }
}
