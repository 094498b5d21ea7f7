package app.dialog;

/**
 * Host of the welcome dialog; its "Got it" and Back reach the host through this reference.
 */
public interface WelcomeDialogHost {
}
