// Stand-in for the platform's class kd.bos.form.MessageBoxOptions.
package kd.bos.form;

public enum MessageBoxOptions {
	None, OK, OKCancel, YesNo, YesNoCancel
}
