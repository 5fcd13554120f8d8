/*
 * Abstract AppCompatActivity subclass that adds no members of its own.
 */
package lib.iu.com.dialog;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseAppActivity extends AppCompatActivity {}
