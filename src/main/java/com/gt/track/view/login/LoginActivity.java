/*
 * Login screen: it reads the username and password fields, passes them as a LoginAuthInfo to
 * LoginPresenterImpl, and shows the field errors, password toggle and next screen that the
 * presenter asks for. onCreate inflates the layout, binds the views, applies fonts, then creates
 * and attaches the presenter, which is detached again in onDestroy. A status message carried in
 * the launching intent is shown as an info dialog on start.
 */
package com.gt.track.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.track.R;
import com.gt.track.model.GTStatus;
import com.gt.track.model.LoginAuthInfo;
import com.gt.track.model.User;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.main.GTMainActivity;

import framework.core.android.utils.StringUtils;

public class LoginActivity extends AbstractActivity implements View.OnClickListener,
        ILoginMvpView {

    /**
     * Created and attached in onCreate and detached in onDestroy.
     */
    private ILoginPresenter<ILoginMvpView> loginPresenter;

    private TextInputLayout userNameTextInputLayout;
    private EditText userNameEditText;
    private TextInputLayout passwordTextInputLayout;
    private EditText passwordEditText;
    private AppCompatButton loginButton;
    private TextView appVersionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, and the views must be found before applyFonts
        // uses them.
        setContentView(R.layout.activity_login);

        findViews();

        applyFonts();

        loginPresenter = new LoginPresenterImpl<>(this);
        loginPresenter.onAttach(this);

        // check if activity was launched with message, and display alert dialog
        Intent intent = getIntent();
        // The extra key is GTStatus's simple class name, and the dialog appears only when the
        // status holds a non-empty message.
        if (intent != null && intent.hasExtra(GTStatus.class.getSimpleName())) {
            GTStatus gtStatus = (GTStatus) intent.getSerializableExtra(GTStatus.class.getSimpleName());
            if (gtStatus != null) {
                String message = gtStatus.getMessage();
                if (!StringUtils.isNullOrEmpty(message)) {
                    AlertHelper.showInfoDialog(this, getString(R.string.cannot_continue), message,
                            (dialog, which) -> AlertHelper.dismissDialog(dialog));
                }
            }
        }
    }

    private void findViews() {
        userNameTextInputLayout = findViewById(R.id.user_name_text_input_layout);
        userNameEditText = findViewById(R.id.user_name_edit_text);
        passwordTextInputLayout = findViewById(R.id.password_text_input_layout);
        passwordEditText = findViewById(R.id.password_edit_text);
        ConstraintLayout loginContainerConstraintLayout =
                findViewById(R.id.login_layout_container_constraint_layout);
        // Every text change, deletions included, is forwarded to the presenter, which turns the
        // password visibility toggle back on.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty implementation
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginPresenter.passwordEditTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // empty implementation
            }
        });
        loginButton = findViewById(R.id.login_button);
        appVersionTextView = findViewById(R.id.app_version_text_view);
        loginButton.setOnClickListener(this);
        addTreeObserver(loginContainerConstraintLayout, loginButton);
        appVersionTextView.setText(Utilities.getBuildTypeAppVersion());
    }

    private void applyFonts() {
        userNameTextInputLayout.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        userNameEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        passwordTextInputLayout.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        passwordEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        loginButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD));
        appVersionTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
    }

    @Override
    public void onClick(View view) {
        // The login button is the only view registered with this listener; the check still guards
        // against any other view reaching it.
        if (view == loginButton) {
            // Both values are trimmed, so a password of only spaces becomes empty and the
            // presenter rejects it.
            String userName = userNameEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();

            LoginAuthInfo loginAuthInfo = new LoginAuthInfo();
            loginAuthInfo.setUsername(userName);
            loginAuthInfo.setPassword(password);

            loginPresenter.onLoginClick(loginAuthInfo);
        }
    }

    @Override
    public void showUsernameError() {
        userNameEditText.setError(getString(R.string.error_invalid_username));
        userNameEditText.requestFocus();
    }

    @Override
    public void showPasswordError() {
        passwordEditText.setError(getString(R.string.error_invalid_password));
        passwordEditText.requestFocus();
        // Hides the visibility toggle while the error shows; the next text change turns it back on
        // through showPasswordText.
        passwordTextInputLayout.setPasswordVisibilityToggleEnabled(false);
    }

    @Override
    public void showPasswordText() {
        passwordTextInputLayout.setPasswordVisibilityToggleEnabled(true);
    }

    @Override
    public void loadMainActivity(User user) {
        Intent intent = new Intent(this, GTMainActivity.class);
        // The user travels under User's simple class name as the key; putExtra accepts it only as
        // a Serializable or Parcelable.
        intent.putExtra(User.class.getSimpleName(), user);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the activity itself is torn down.
        loginPresenter.onDetach();
        super.onDestroy();
    }

}
