package auth.signin;

public interface SelectionEvent {
}
