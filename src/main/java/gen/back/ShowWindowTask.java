package gen.back;

/**
 * Task that shows the progression dialog.
 */
final class ShowWindowTask implements Runnable {
	@Override
	public final void run() {
		// Relies on BackCall.evolConvertWait being set before this thread starts.
		BackCall.evolConvertWait.setVisible(true);
	}
}
