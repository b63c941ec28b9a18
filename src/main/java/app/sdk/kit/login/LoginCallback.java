package app.sdk.kit.login;

/**
 * LoginListener for a single login: only success and error need an answer.
 */
public abstract class LoginCallback implements LoginListener {
    @Override
    public void onLoginEnded() {
    }

    @Override
    public void onLogout() {
    }
}
