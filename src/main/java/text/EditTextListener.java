package text;

/** Maps failure statuses to exceptions for the API calls; the default mapping adds nothing. */
public final class EditTextListener {
}
