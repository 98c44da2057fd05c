package gen.back;

/**
 * Task that shows the progression dialog.
 */
final class ShowWindowTask implements Runnable {
	@Override
	public final void run() {
		// Relies on BackCall.waitDialog being set before this thread starts.
		BackCall.waitDialog.setVisible(true);
	}
}
