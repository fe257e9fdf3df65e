package app.base;

//应用级基础 Activity
public final class AppBaseActivity extends BaseActivity {

}
