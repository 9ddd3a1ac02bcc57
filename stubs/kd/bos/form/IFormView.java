// Stand-in for the platform's class kd.bos.form.IFormView.
package kd.bos.form;

public interface IFormView {
	void showConfirm(String message, MessageBoxOptions options);
}
