package app.util;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens: an AppCompat activity with the support action bar. */
public class BaseActivity extends AppCompatActivity {
}
