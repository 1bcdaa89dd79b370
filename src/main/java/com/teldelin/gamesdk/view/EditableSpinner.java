/*
 * Builds a horizontal row from a text field and an arrow; tapping the arrow lists the saved
 * accounts in a popup anchored to the row. loadAccounts fills the list from AccountDao and picks
 * its first entry. Picking an entry records it as the selected user and shows its display name. If
 * setPasswordView was called, picking also fills the password field with STORED_PASSWORD. getUser
 * and getSelectUserID report the last picked account, whatever the field now holds.
 */
package com.teldelin.gamesdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.teldelin.gamesdk.data.AccountDao;
import com.teldelin.gamesdk.entity.storage.LoginInfoEntity;
import com.teldelin.gamesdk.entity.storage.UserHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * An account field with a drop-down of the saved accounts. Choosing one shows its name and puts
 * the stored-credential marker in the password field, so the login uses its saved token.
 */
public class EditableSpinner extends LinearLayout {
    /**
     * Placed in the password field when a saved account is picked, so the field is non-empty
     * without holding that account's password.
     */
    public static final String STORED_PASSWORD = "~~*$$*~~";
    private final EditText input;
    /**
     * Optional. Without it, picking an account leaves the password field untouched.
     */
    private EditText passwordView;
    /**
     * Starts empty so the arrow works before loadAccounts; loadAccounts replaces it with the list
     * from AccountDao.
     */
    private List<LoginInfoEntity> users = new ArrayList<>();
    private LoginInfoEntity selectedUser;

    public EditableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("帐号/手机号");
        // Zero width with weight 1 lets the field take all the space the arrow leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("▼");
        arrow.setPadding(24, 0, 24, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccounts();
            }
        });
    }

    /**
     * Must be called before loadAccounts for the preselected account to fill the password field.
     */
    public void setPasswordView(EditText passwordView) {
        this.passwordView = passwordView;
    }

    /**
     * Reads the saved accounts and preselects the most recent one.
     */
    public void loadAccounts() {
        users = AccountDao.getInstance(getContext()).loadUsers();
        // An empty list leaves the field and the selection as they were.
        if (!users.isEmpty()) {
            select(users.get(0));
        }
    }

    private void showAccounts() {
        List<String> names = new ArrayList<>();
        for (LoginInfoEntity user : users) {
            names.add(displayName(user));
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        // Rows follow the order of users, so a row's position indexes straight into users.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(this);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(users.get(position));
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void select(LoginInfoEntity user) {
        selectedUser = user;
        input.setText(displayName(user));
        if (passwordView != null) {
            passwordView.setText(STORED_PASSWORD);
        }
    }

    private static String displayName(LoginInfoEntity user) {
        // For a mobile login, the phone number is shown when there is one. Otherwise the user name
        // is shown, falling back to the user id. For example, category MOBILE_COLUMN with an empty
        // mobile and an empty userName shows userId.
        if (TextUtils.equals(user.category, UserHistoryEntity.MOBILE_COLUMN) && !TextUtils.isEmpty(user.mobile)) {
            return user.mobile;
        }
        return TextUtils.isEmpty(user.userName) ? user.userId : user.userName;
    }

    public void setUsernameText(String text) {
        input.setText(text);
    }

    public String getInputText() {
        // Trimmed, so leading or trailing spaces typed in the field are dropped.
        return input.getText().toString().trim();
    }

    /**
     * The name shown for the chosen account, or null when none was chosen.
     */
    public String getSelectUserID() {
        // Returns the display name, which may be a phone number, user name or user id, not always
        // the id.
        return selectedUser == null ? null : displayName(selectedUser);
    }

    public LoginInfoEntity getUser() {
        return selectedUser;
    }
}
