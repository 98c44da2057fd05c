package gen.ihm;

import gen.back.BackCall;
import gen.app.AppState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public final class DateUtils {

	/*-----------------------------------------------------------------------*/
	/**
	 * Variables de travail partagées par les méthodes de la classe.
	 */
	private static Dimension 	dim 		= null ;
	/**
	 * These fields are shared by every method, so each call overwrites the values left by the
	 * previous one; calls must not overlap.
	 */
	private static int 			x, y, openTag, closeTag, sep = 0 ;
	private static String 		s 			= "" ;
	private static String 		line 		= "" ;
	private static int 			value 		= 0 ;
	private static Set<String> 	entries 	= null ;
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Force le rafraichissement de la fenêtre interne passée en paramètre.
	 * @param internalFrame
	 */
	public static void refreshInternalFrame(JInternalFrame internalFrame) {
		// A null frame is ignored.
		if (internalFrame == null)
			return;

		// The frame is hidden, cycled through the desktop manager's states to force a new layout,
		// then shown again. With the default desktop manager, minimizeFrame restores the normal
		// bounds after the maximize.
		try {
			internalFrame.setVisible(false);
			BackCall.desktopPane.getDesktopManager().deiconifyFrame(internalFrame);
			BackCall.desktopPane.getDesktopManager().activateFrame(internalFrame);
			BackCall.desktopPane.getDesktopManager().maximizeFrame(internalFrame);
			BackCall.desktopPane.getDesktopManager().minimizeFrame(internalFrame);
			internalFrame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			// Shown again on failure so the frame is never left hidden.
			internalFrame.setVisible(true);
		}
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur l'écran.
	 * @param frame
	 */
	private static void centerFrame(JFrame frame) {
		dim = Toolkit.getDefaultToolkit().getScreenSize() ;
		// Centred horizontally and placed at a quarter of the free height. Screen 1920x1080 with
		// frame 800x600 gives (560, 120).
		x 	= (int) Math.round((dim.width  - frame.getWidth()) / 2d) ;
		y 	= (int) Math.round((dim.height - frame.getHeight()) / 4d) ;
		// A window wider than the screen gets its left edge at mid-screen: width 2000 gives -40,
		// so x becomes 960.
		if (x < 0)
			x = (int) Math.round(dim.width / 2d) ;
		if (y < 0)
			y = (int) Math.round(dim.height / 4d) ;

		frame.setLocation(x,y) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre interne sur l'écran.
	 * @param internalFrame
	 */
	private static void centerInternalFrame(JInternalFrame internalFrame) {
		dim = Toolkit.getDefaultToolkit().getScreenSize() ;
		x 	= (int) Math.round((dim.width  - internalFrame.getWidth()) / 2d) ;
		y 	= (int) Math.round((dim.height - internalFrame.getHeight()) / 4d) ;
		if (x < 0)
			x = (int) Math.round(dim.width / 2d) ;
		if (y < 0)
			y = (int) Math.round(dim.height / 4d) ;

		internalFrame.setLocation(x,y) ;
	}
	/*-----------------------------------------------------------------------*/
	
	/*------------------------------------------------------------------------*/
	/**
	 * Décale la fenêtre de m pixels suivant l'axe y.
	 * @param f
	 * @param m
	 */
	public static void offsetInternalFrameY(JInternalFrame f, int m) {
		x 	= f.getLocation().x ;
		y 	= f.getLocation().y ;

		// Negative coordinates are clamped to 0 before the offset, so a frame above the top ends
		// at y = m.
		if (x < 0)
			x = 0 ;
		if (y < 0)
			y = 0 ;
		
		f.setLocation(x, y+m) ;
	}
	/*------------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Décale la fenêtre de m pixels suivant l'axe y.
	 * @param f
	 * @param m
	 */
	public static void offsetFrameY(JFrame f, int m) {
		x 	= f.getLocation().x ;
		y 	= f.getLocation().y ;

		if (x < 0)
			x = 0 ;
		if (y < 0)
			y = 0 ;
		
		f.setLocation(x, y+m) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur l'écran.
	 * @param dialog
	 */
	private static void centerDialog(JDialog dialog) {
		dim = Toolkit.getDefaultToolkit().getScreenSize() ;
		x 	= (int) Math.round((dim.width  - dialog.getWidth()) / 2d) ;
		y 	= (int) Math.round((dim.height - dialog.getHeight()) / 4d) ;
		if (x < 0)
			x = (int) Math.round(dim.width / 2d) ;
		if (y < 0)
			y = (int) Math.round(dim.height / 4d) ;

		dialog.setLocation(x,y) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	private static void placeFrameRelativeTo(JFrame frame, Component parent) {
		if (parent == null) {
			dim = Toolkit.getDefaultToolkit().getScreenSize() ;
			x 	= (int) Math.round((dim.width - frame.getWidth()) / 2d) ;
			y 	= (int) Math.round((dim.height - frame.getHeight()) / 4d) ;
			if (x < 0)
				x = (int) Math.round(dim.width / 2d) ;
			if (y < 0)
				y = (int) Math.round(dim.height / 4d) ;

			frame.setLocation(x,y) ;
		} else
			frame.setLocationRelativeTo(parent) ;
	}
	/*-----------------------------------------------------------------------*/
	
	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	public static void placeInternalFrameRelativeTo(JInternalFrame frame, Component parent) {
		if (parent == null) {
			dim = Toolkit.getDefaultToolkit().getScreenSize() ;
			x 	= (int) Math.round((dim.width - frame.getWidth()) / 2d) ;
			y 	= (int) Math.round((dim.height - frame.getHeight()) / 4d) ;
			if (x < 0)
				x = (int) Math.round(dim.width / 2d) ;
			if (y < 0)
				y = (int) Math.round(dim.height / 4d) ;

			frame.setLocation(x,y) ;			
		} else {
			int originY = 0 ;
			int left = 0 ;
			// Internal frames use desktop coordinates. The main frame counts as origin 0, while
			// any other parent adds its own location.
			if (parent != BackCall.mainFrame)
				left = parent.getLocation().x ;
			left += (int) Math.round((parent.getWidth() - frame.getWidth()) / 2d) ;
			if (parent != BackCall.mainFrame)
				originY = parent.getLocation().y ;
			// Vertical placement uses a quarter of the free height; the fallbacks below use a half
			// and a third of the parent.
			int top = originY + (int) Math.round((parent.getHeight() - frame.getHeight()) / 4d) ;
			if (left < 0)
				left = (int) Math.round(parent.getWidth() / 2d) ;
			if (top < 0)
				top = (int) Math.round(parent.getHeight() / 3d) ;
			frame.setLocation(left, top) ;
		}
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	public static void placeDialogRelativeTo(JDialog dialog, Component parent) {
		if (parent == null) {
			dim = Toolkit.getDefaultToolkit().getScreenSize() ;
			x 	= (int) Math.round((dim.width - dialog.getWidth()) / 2d) ;
			y 	= (int) Math.round((dim.height - dialog.getHeight()) / 4d) ;
			if (x < 0)
				x = (int) Math.round(dim.width / 2d) ;
			if (y < 0)
				y = (int) Math.round(dim.height / 4d) ;

			dialog.setLocation(x,y) ;
		} else {
			int left ;
			int top ;
			// Dialogs are top-level windows. A parent other than the main frame is taken as
			// positioned relative to it, so the main frame's location is added.
			if (parent == BackCall.mainFrame) {
				left = parent.getLocation().x ;
				top  = parent.getLocation().y ;
			} else {
				left = BackCall.mainFrame.getLocation().x + parent.getLocation().x ;
				top  = BackCall.mainFrame.getLocation().y + parent.getLocation().y ;
			}
			left += (int) Math.round((parent.getWidth() - dialog.getWidth()) / 2d) ;
			// Dialogs sit at a third of the free height, not a quarter, and the fallbacks use the
			// main frame's size, not the parent's.
			top  += (int) Math.round((parent.getHeight() - dialog.getHeight()) / 3d) ;
			if (left < 0)
				left = (int) Math.round(BackCall.mainFrame.getWidth() / 2d) ;
			if (top < 0)
				top = (int) Math.round(BackCall.mainFrame.getHeight() / 3d) ;
			dialog.setLocation(left, top) ;
		}
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	private static void positionInternalFrame(JInternalFrame frame, Component parent) {
		// Same as the non-null branch of placeInternalFrameRelativeTo, so parent must not be null.
		int originY = 0 ;
		int left = 0 ;
		if (parent != BackCall.mainFrame) 
			left = parent.getLocation().x ;
		left += (int) Math.round((parent.getWidth() - frame.getWidth()) / 2d) ;
		if (parent != BackCall.mainFrame)
			originY = parent.getLocation().y ;
		int top = originY + (int) Math.round((parent.getHeight() - frame.getHeight()) / 4d) ;
		if (left < 0)
			left = (int) Math.round(parent.getWidth() / 2d) ;
		if (top < 0)
			top = (int) Math.round(parent.getHeight() / 3d) ;
		frame.setLocation(left, top) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	private static void positionDialog(JDialog dialog, Component parent) {
		// Same as the non-null branch of placeDialogRelativeTo, so parent must not be null.
		int left ;
		int top ;
		if (parent == BackCall.mainFrame) {
			left = parent.getLocation().x ;
			top  = parent.getLocation().y ;
		} else {
			left = BackCall.mainFrame.getLocation().x + parent.getLocation().x ;
			top  = BackCall.mainFrame.getLocation().y + parent.getLocation().y ;
		}
		left += (int) Math.round((parent.getWidth() - dialog.getWidth()) / 2d) ;
		top  += (int) Math.round((parent.getHeight() - dialog.getHeight()) / 3d) ;
		if (left < 0)
			left = (int) Math.round(BackCall.mainFrame.getWidth() / 2d) ;
		if (top < 0)
			top = (int) Math.round(BackCall.mainFrame.getHeight() / 3d) ;
		dialog.setLocation(left, top) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Détermine la plus haute valeur entre la 1ère valeur de référence
	 * et le prix de marché.
	 * @return
	 */
	public static double maxPriceFirst() {
		// The floor price counts only when floorFlag is non-zero, and a reference value of 0 falls
		// back to the market price. floorFlag 1, floorPrice 12.5, referenceValue1 0, marketPrice
		// 10 gives 12.5. With floorFlag 0 the result is never below 0.
		return Math.max(
				AppState.floorFlag != 0 ? AppState.floorPrice : 0,
						AppState.referenceValue1 != 0 ? AppState.referenceValue1 : AppState.marketPrice) ;
	}
	/*-----------------------------------------------------------------------*/
	
	/*-----------------------------------------------------------------------*/
	/**
	 * Détermine la plus haute valeur entre la 2nd valeur de référence
	 * et le prix de marché.
	 * @return
	 */
	public static double maxPriceSecond() {
		return Math.max(
				AppState.floorFlag != 0 ? AppState.floorPrice : 0,
						AppState.referenceValue2 != 0 ? AppState.referenceValue2 : AppState.marketPrice) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Détermine la plus haute valeur entre la 3ème valeur de référence
	 * et le prix de marché.
	 * @return
	 */
	public static double maxPriceThird() {
		return Math.max(
				AppState.floorFlag != 0 ? AppState.floorPrice : 0,
						AppState.referenceValue3 != 0 ? AppState.referenceValue3 : AppState.marketPrice) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Dans le mémo, extrait le block du portefeuille
	 * en le délimitant chaque ligne idéalement par carriage return.
	 * @return
	 */
	private static String extractPortifiniBlock() {		
		// Returns the block content (upper-cased, spaces and tabs removed), an error message for
		// an unmatched tag, or an empty string when there is no block or on an exception.
		// AppState.memo is rewritten in place.
		try {
			s			= AppState.memo.toUpperCase() ;
			openTag		= s.indexOf("[TRADEPORTIFINI]\n") ;
			if (openTag == -1) {
				openTag = s.indexOf("[TRADEPORTIFINI]") ;
				if (openTag != -1) {
					// 16 is the length of "[TRADEPORTIFINI]". A newline is inserted after the tag
					// so that openTag + 17 always points just past the tag and its newline.
					AppState.memo 	= AppState.memo.substring(0,openTag+16)
					+ "\n"
					+ AppState.memo.substring(openTag+16) ;
					s 		= AppState.memo.toUpperCase() ;
				}
			}
			// A closing tag written with a backslash is turned into "[/TRADEPORTIFINI]" before the
			// searches below.
			closeTag 	= s.indexOf("\\TRADEPORTIFINI") ;
			if (closeTag != -1) {
				AppState.memo 	= AppState.memo.substring(0,closeTag)
				+ "/"
				+ AppState.memo.substring(closeTag+1) ;
				s 		= AppState.memo.toUpperCase() ;				
			}
			// closeTag must point at the newline before the closing tag so that closeTag + 1 keeps
			// the tag when the memo is rebuilt.
			closeTag 	= s.indexOf("\n[/TRADEPORTIFINI]") ;
			if (closeTag == -1) {
				closeTag = s.indexOf("[/TRADEPORTIFINI]") ;
				if (closeTag != -1) {
					AppState.memo 	= AppState.memo.substring(0,closeTag)
					+ "\n"
					+ AppState.memo.substring(closeTag) ;
					s 		= AppState.memo.toUpperCase() ;				
				}
			}

			/* Supprime les espaces, les tabulations et les lignes vides */
			s		= s.replaceAll(" ", "") ;
			s		= s.replaceAll("\t", "") ;
			s		= s.replaceAll("\n\n", "\n") ;

			/* Insertion d'un espace devant chaque parenthèse ouvrante */ 
			s		= s.replaceAll("\\(", " \\(") ;

			/* Insertion d'un espace après chaque séparateur de ligne */
			s		= s.replaceAll(";", "; ") ;

			// x and y are searched again in the stripped copy, while openTag and closeTag still
			// index the unstripped memo.
			x = s.indexOf("[TRADEPORTIFINI]") ;
			y = s.indexOf("[/TRADEPORTIFINI]") ;

			if (x == -1) {
				if (y >= 0)
					return "balise [tradeportifini] manquante." ;
				else // pas de bloc
					return "" ;
			} 
			if (y == -1 || y < x)
				return "balise [/tradeportifini] manquante." ;

			// x + 17 skips the opening tag and its newline. The content keeps its trailing
			// newline, because y points at "[/".
			s		= s.substring(x+17, y) ;
			// The block in the memo is replaced by its normalised, upper-case form.
			AppState.memo 	= AppState.memo.substring(0,openTag+17) + s + AppState.memo.substring(closeTag+1) ;
			return s ;
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return "" ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Parcourt les lignes du portefeuille, cumule les nombres de titres par
	 * code et réécrit le bloc correspondant dans le mémo. Si les informations
	 * sont reconnues comme incorrectes (en nombre ou au format), le message
	 * d'erreur est retourné et le traitement est arrêté.
	 * @return
	 */
	private static String rebuildTitleCounts() {
		// Expects lines shaped "CODE (market); count" each ending with a newline. For example,
		// "ABC (1); 10\nABC (1); 5\n" becomes "ABC (1); 15\n". Returns an empty string on success.
		// On any error, titleCounts is cleared and portfolioLines and the memo are left unchanged.
		try {
			sep = 0 ;
			AppState.errorMessage = "" ;

			if (AppState.titleCounts == null)
				AppState.titleCounts = new TreeMap<String,Integer>() ;
			else
				AppState.titleCounts.clear() ;

			sep	= (s = AppState.portfolioLines).indexOf(";") ;

			while (sep != -1) {
				line	= s.substring(0,sep) ;
				s 		= s.substring(sep+1) ;
				// A missing parenthesis makes substring throw, which the outer handler reports as
				// "format incorrect.".
				x 		= line.indexOf("(") ;
				y 		= line.indexOf(")") ;
				try {
					value 	= Integer.parseInt(line.substring(x+1,y)) ;
				} catch (NumberFormatException e) {
					e.printStackTrace() ;
					AppState.errorMessage = "marché "
						+ line.substring(x+1,y)
						+ " au format numérique incorrect." ;
					AppState.titleCounts.clear() ;
					return AppState.errorMessage ;
				}

				// The key checked and stored is the whole text before ";", including the market in
				// parentheses.
				if (!IhmCotation.hasEntry(line,(byte)value)) {
					AppState.errorMessage = "code "
						+ line
						+ " inexistant sur le marché "
						+ AppState.marketNames[AppState.marketIndexes[value]]
							+ ".\nVeuillez retirer cette valeur du mémo ou lui affecter un code marché valide." ;
					AppState.titleCounts.clear() ;
					return AppState.errorMessage ;
				}

				sep = s.indexOf("\n") ;
				// An entry without a newline after its count ends the loop without being added.
				if (sep != -1) {
					try {
						value 	= Integer.parseInt(s.substring(0,sep).trim()) ;
					} catch (NumberFormatException e) {
						e.printStackTrace() ;
						AppState.errorMessage = s.substring(0,sep)
							+ " au format numérique incorrect (code "
							+ line
							+ ")." ;
						AppState.titleCounts.clear() ;
						return AppState.errorMessage ;
					}

					// Only a count of exactly 0 is rejected.
					if (value == 0) {
						AppState.errorMessage = "présence d'un nombre de titres à 0 (code "
							+ line
							+ ")." ;
						AppState.titleCounts.clear() ;
						return AppState.errorMessage ;
					}

					s 		= s.substring(sep+1) ;
					sep 	= s.indexOf(";") ;
					/* Alimente la map */
					if (AppState.titleCounts.get(line) != null) 
						AppState.titleCounts.put(line, value + (Integer) AppState.titleCounts.get(line)) ;
					else
						AppState.titleCounts.put(line, value) ;
				}
			}

			/* Assemble les informations et place les dans le memo. */
			entries  	= AppState.titleCounts.keySet() ;
			s 			= "" ;

			// The keys come out in TreeMap order, so the rebuilt block is sorted by code.
			for (String key : entries)
				s 	+= (key + "; " + AppState.titleCounts.get(key) + "\n") ;

			AppState.portfolioLines	= s ;

			openTag 	= AppState.memo.toUpperCase().indexOf("[TRADEPORTIFINI]\n") ;
			closeTag 	= AppState.memo.toUpperCase().indexOf("\n[/TRADEPORTIFINI]") ;

			// The offsets +17 and +1 match those in extractPortifiniBlock. The memo is left
			// unchanged if either delimited tag is missing.
			if (openTag != -1 && closeTag != -1)
				AppState.memo 	= AppState.memo.substring(0,openTag+17) + AppState.portfolioLines + AppState.memo.substring(closeTag+1) ;
		} catch (Exception e) {
			e.printStackTrace();
			AppState.errorMessage = "format incorrect." ;
			AppState.titleCounts.clear() ;
			return AppState.errorMessage ;
		}

		return AppState.errorMessage ;
	}
	/*-----------------------------------------------------------------------*/

}
