// Stand-in for the ControlInterface of this app's Vitamio build (io.vov.vitamio.widget), a native video player that no registry serves: what the controllers' buttons call.
package io.vov.vitamio.widget;

/**
 * What the buttons of {@link MediaController_Top} and {@link MediaController} call.
 */
public interface ControlInterface {
	/** The back button. */
	void back();

	/** The full-screen button. */
	void fullSrceen();

	/** The share button; {@code state} is the controller's state argument. */
	void share(String state);

	/** The praise button. */
	void praice();
}
