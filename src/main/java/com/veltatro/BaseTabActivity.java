/*
 * An empty abstract base for tab screens that adds nothing to BaseActivity.
 */
package com.veltatro;

public abstract class BaseTabActivity extends BaseActivity {

}
