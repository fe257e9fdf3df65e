package androidx.appcompat.app;
public class c_2 { public static class a_2 { public a_2(android.content.Context c){}
 public a_2 h(int i){return this;} public a_2 n(int i, android.content.DialogInterface.OnClickListener l){return this;}
 public a_2 j(int i, android.content.DialogInterface.OnClickListener l){return this;} public a_2 d(boolean b){return this;} public c_2 v(){return null;} } }
