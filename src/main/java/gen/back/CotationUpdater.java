package gen.back;

import gen.app.AppState;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import gen.report.IhmFile;
import gen.jihm.JIhmBar;
import gen.jihm.dialog.JIhmMajCota;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

/**
 * All state is static and shared. Helpers take the byte offset in k, the value in m, f or s, and
 * the rate-day shift in ro. Calls must therefore not overlap, and these fields must be set before
 * each helper call.
 */
public class CotationUpdater {
	
    private static long MS_PER_DAY = 24 * 3600 * 1000L;
    
    private static TreeMap[] rateTables;
    private static int j = 0;
    private static long i = 0;
    private static long i1 = 0;
    private static long i2 = 0;
    private static int jTmp;
    private static int k = 0;
    private static int m = 0;
    private static float f = 0;
    private static int shift = 0;
    private static RandomAccessFile entree = null;
    private static RandomAccessFile sortie = null;
    private static String s = "";
    
    /**
     * A record is 77 header bytes plus 24 bytes per day, so it holds (240077 - 77) / 24 = 10000
     * days.
     */
    private static int RECORD_SIZE = 240077; // Taille d'un enregistrement en fichier .CTO
    private static short n;
    private static int mc = 0;
    private static int mce = 0;
    private static int iCar = 0;
    private static TreeMap tableTmp1 = null;
    private static final int EPOCH_DAY_OFFSET = 62092;
    private static String sTmp = "";
    
    private static InputStream isIndex = null;
    private static InputStreamReader isr = null;
    private static BufferedReader brIndex = null;
    private static long iI1 = 0, iI2 = 0;
	private static String s1 = "";
	private static int nbJrs = 0; // Nombre de jours dans l'enregistrement en mémoire
    private static int nbJrsTmp = 0; // Nombre de jours lu dans le fichier d'entrée
    private static int codeMarche = 0;
    private static int k2;
    private static int codeMarcheFich = 0;
    
    private static String sCode = "";
    private static String sDev = "";
    private static String s2 = "";
    private static String sInd = "";
    private static String sIso = "";
    private static final int OFFSET_ENR_JR = 24;
    private static final int OFFSET_DATE = 77;
    private static int ro = 0;
    private static int divDevise = 0;
	private static byte[] recordBuffer = null;
	private static byte[] rateRecord = null;
	private static byte[] byteTemporaire = new byte[4];
	private static byte[] byteCode = new byte[15];
	private static byte[] byteNom = new byte[50];
	private static ByteBuffer buf = null;
	private static int dateCourante1 = 0, dateCourante2 = 0;
	private static String sStock;
    private static String sPath = "";
    private static String tmpPath = "";
    private static Date dCurrent1 = null, dCurrent2 = null;
	private static float f1 = 0, f2 = 0, f3 = 0, f4 = 0;
	private static float tauxCourant1 = 0, tauxCourant2 = 0, tauxCourant3 = 0, tauxCourant4 = 0;
	private static float tauxCourantOri1 = 0, tauxCourantOri2 = 0, tauxCourantOri3 = 0, tauxCourantOri4 = 0;
	private static int nbDec = 19;
    public static int result = -1;
    private static int iv;
    private static int k1;
    private static long fileSize1Start;
    private static long fileSize2Start;
    private static long fileSize2 = 0;
    private static long fileSizeTmp;
    private static long fileSize1 = 0;
    private static String iMax = null;
    private static int decompt = 0;
    public static File partFile = null;
    public static File ibtxFile = null;
    private static File ctoFile = null;
    private static File indFile = null;
    private static File ctoFileSec = null;
    private static File indFileSec = null;
    private static File dir = null;


	/**
	 * Convertir les cours d'un enregistrement avec le taux de change de sa devise
	 */
	private static boolean convert() {
		// ro is the day shift between this record and the rate record. It restarts at 0 for each
		// record and carries over from day to day, so each search begins at the last match.
		ro = 0;
		divDevise = 1;
		try {
			k = 4;
			sCode = readCodeFieldFromMem().trim();
			k = 19;
			sInd = readFromMem();
			k = 69;
			codeMarche = readIntFromMem();
			// A market code with no listed pair leaves the record untouched. A listed code whose
			// pair was not loaded gives a null rate record; the first rate read then throws, and
			// the method returns false.
			switch (codeMarche) {
				case 17: // EUR/USD
				case 18:
					rateRecord = (byte[]) tableTmp1.get("EURUSD");
					break;
				case 20: // EUR/CAD
					rateRecord = (byte[]) tableTmp1.get("EURCAD");
					break;
				case 21: // EUR/CNY
					rateRecord = (byte[]) tableTmp1.get("EURCNY");
					break;
				case 22: // EUR/BRL
					rateRecord = (byte[]) tableTmp1.get("EURBRL");
					break;
				case 23: // EUR/HKD
					rateRecord = (byte[]) tableTmp1.get("EURHKD");
					break;
				case 5: // EUR/CHF
					rateRecord = (byte[]) tableTmp1.get("EURCHF");
					break;
				case 8: // EUR/GBP
					divDevise = 100;
					rateRecord = (byte[]) tableTmp1.get("EURGBP");
					break;
				default:
					return true;
			}
			k = 73;
			nbJrs = readIntFromMem();
			for (j = 0; j < nbJrs; j++) {
				// Cancellation is checked for every day, and a false return stops the whole output
				// pass.
				if (AppState.isStatusKo()) {
					return false;
				}
				// Day j starts at 77 + 24*j (j = 2 gives 125). The date is read here and the four
				// prices follow at +4, +8, +12 and +16. Rate reads use the same k shifted by ro
				// days, so the rate record must share this layout.
				k = j*OFFSET_ENR_JR+OFFSET_DATE;
				dateCourante1 = readIntFromMem();
				dCurrent1 = new Date((dateCourante1-EPOCH_DAY_OFFSET)*MS_PER_DAY);
				dateCourante2 = readIntFromRate();
				dCurrent2 = new Date((dateCourante2-EPOCH_DAY_OFFSET)*MS_PER_DAY);
				// When the dates differ, step back while the rate date is later, stopping at the
				// first rate day. Then step forward until the price date is reached; on overshoot,
				// go back one day so the last earlier rate is used.
				if (!dCurrent2.equals(dCurrent1)) {
					// Chercher la correspondance dans la table des taux de change
					while (dCurrent1.before(dCurrent2)) {
						ro--;
						// A step before day 0 of the rate record would land in its header, so the
						// step is undone and the first rate day is kept.
						if (k+ro*OFFSET_ENR_JR < OFFSET_DATE) {
							ro++;
							dateCourante2 = readIntFromRate();
							dCurrent2 = new Date((dateCourante2-EPOCH_DAY_OFFSET)*MS_PER_DAY);
							break;
						}
						dateCourante2 = readIntFromRate();
						dCurrent2 = new Date((dateCourante2-EPOCH_DAY_OFFSET)*MS_PER_DAY);
					}
					if (dCurrent2.before(dCurrent1)) {
						while (dCurrent2.before(dCurrent1)) {
							// Past the last rate day the record holds padding, so the walk stops on
							// the last rate day.
							if (j+ro+1 >= readRateDayCount()) {
								ro = readRateDayCount()-1-j;
								dateCourante2 = readIntFromRate();
								dCurrent2 = new Date((dateCourante2-EPOCH_DAY_OFFSET)*MS_PER_DAY);
								break;
							}
							ro++;
							dateCourante2 = readIntFromRate();
							dCurrent2 = new Date((dateCourante2-EPOCH_DAY_OFFSET)*MS_PER_DAY);
						}
						if (dCurrent1.before(dCurrent2)) {
							ro--;
							dateCourante2 = readIntFromRate();
							dCurrent2 = new Date((dateCourante2-EPOCH_DAY_OFFSET)*MS_PER_DAY);
						}
					}
				}
				k += 4;
				f1 = readFloatFromMem();
				tauxCourant1 = readFloatFromRate();
				// Example: 110.00 at a rate of 1.10 gives 100.00. For EURGBP the rate is also
				// multiplied by 100, so 8500 at 0.85 gives 8500 / 85 = 100.00.
				f = f1 / (tauxCourant1*divDevise);
				// Rounds to two decimals: 12.3456 becomes 1234.56, then 1235, then 12.35.
				f = (float)((float)Math.round(f*100.0)/100.0);
				writeFloatToMem();
				k += 4;
				f2 = readFloatFromMem();
				tauxCourant2 = readFloatFromRate();
				f = f2 / (tauxCourant2*divDevise);
				f = (float)((float)Math.round(f*100.0)/100.0);
				writeFloatToMem();
				k += 4;
				f3 = readFloatFromMem();
				tauxCourant3 = readFloatFromRate();
				f = f3 / (tauxCourant3*divDevise);
				f = (float)((float)Math.round(f*100.0)/100.0);
				writeFloatToMem();
				k += 4;
				f4 = readFloatFromMem();
				tauxCourant4 = readFloatFromRate();
				f = f4 / (tauxCourant4*divDevise);
				f = (float)((float)Math.round(f*100.0)/100.0);
				writeFloatToMem();
			}
		} catch (Exception ex) {
			Logger.getLogger(CotationUpdater.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
		return true;
	}


	/**
	 * Arrondir les cours de l'enregistrement en mémoire
	 * @throws UnsupportedEncodingException 
	 */
	private static void displayCorrection() throws UnsupportedEncodingException {
		k = 4;
		sCode = readCodeFieldFromMem();
		k = 69;
		codeMarche = readIntFromMem();
		k = 73;
		nbJrs = readIntFromMem();
		// Rounds each of the four prices of every day to two decimals, in place.
		for (j = 0; j < nbJrs; j++) {
			k = j*OFFSET_ENR_JR+OFFSET_DATE;
			dateCourante1 = readIntFromMem();
			BacktestParamFile.formatDate(new Date((dateCourante1-EPOCH_DAY_OFFSET)*MS_PER_DAY));
			k += 4;
			f1 = readFloatFromMem();
			f = f1;
			f = (float)((float)Math.round(f1*100.0)/100.0);
			writeFloatToMem();
			k += 4;
			f2 = readFloatFromMem();
			f = f2;
			f = (float)((float)Math.round(f2*100.0)/100.0);
			writeFloatToMem();
			k += 4;
			f3 = readFloatFromMem();
			f = f3;
			f = (float)((float)Math.round(f3*100.0)/100.0);
			writeFloatToMem();
			k += 4;
			f4 = readFloatFromMem();
			f = f4;
			f = (float)((float)Math.round(f4*100.0)/100.0);
			writeFloatToMem();
		}
	}

	
	/**
	 * Vérifier le fichier
	 */
	@SneakyThrows
	private static void verifyFile() {
		// Header fields are copied from the file record at offset i into memory and read back. Any
		// difference in code, name, market or day count throws.
		k = 4;
		entree.seek(i+k); // On décale de 4 octets pour tomber sur le code de la cotation 
		// readFromFile turns each byte into the char of the same value, as ISO-8859-1 does, so
		// getBytes("8859_1") gives back the original bytes.
		s = s2 = readFromFile(15);
		byteCode = s2.getBytes("8859_1");
		System.arraycopy(byteCode,0,recordBuffer,k,15);
		sCode = readCodeFieldFromMem();
		k = 19;
		entree.seek(i+k); // On décale de 19 octets pour tomber sur le nom de la cotation 
		s = sIso = readFromFile(50);
		byteNom = sIso.getBytes("8859_1");
		System.arraycopy(byteNom,0,recordBuffer,k,50);
		sInd = readFromMem();
		k = 69;
		entree.seek(i+k); // On décale de 69 octets pour tomber sur le code du marché 
		m = codeMarcheFich = readFromFileInt(); 
		writeIntToMem();
		codeMarche = readIntFromMem();
		k = 73;
		entree.seek(i+k); // On décale de 73 octets pour tomber sur le nombre de cotations 
		m = nbJrsTmp = readFromFileInt(); 
		writeIntToMem();
		nbJrs = readIntFromMem();
		if (s2.equals(sCode) && sIso.equals(sInd) && codeMarcheFich == codeMarche && nbJrsTmp == nbJrs) {
			for (j = 0; j < nbJrs; j++) {
				k = j*OFFSET_ENR_JR+OFFSET_DATE;
				// Dates come from recordBuffer as it already stands; only the prices are reloaded
				// from the file.
				dateCourante1 = readIntFromMem();
				BacktestParamFile.formatDate(new Date((dateCourante1-EPOCH_DAY_OFFSET)*MS_PER_DAY));
				k += 4;
				entree.seek(i+k);
				f = tauxCourantOri1 = readFloatFromFile();
				writeFloatToMem();
				f1 = readFloatFromMem();
				k += 4;
				entree.seek(i+k);
				f = tauxCourantOri2 = readFloatFromFile();
				writeFloatToMem();
				f2 = readFloatFromMem();
				k += 4;
				entree.seek(i+k);
				f = tauxCourantOri3 = readFloatFromFile();
				writeFloatToMem();
				f3 = readFloatFromMem();
				k += 4;
				entree.seek(i+k);
				f = tauxCourantOri4 = readFloatFromFile();
				writeFloatToMem();
				f4 = readFloatFromMem();
				// A NaN price is never equal to itself, so it always throws here.
				if (tauxCourantOri1 != f1
				|| tauxCourantOri2 != f2
				|| tauxCourantOri3 != f3
				|| tauxCourantOri4 != f4) {
                    throw new Exception();
				}
			}
		} else {
			throw new Exception();
		}
	}

	
	/**
	 * Lire l'enregistrement de départ du bloc des taux dans le fichier d'entrée
	 */
	private static void readStartRecord()
	throws IOException {
		entree.seek(i1);
		entree.read(rateRecord);
	}

	
	/**
	 * Lire un enregistrement du fichier d'entrée
	 */
	private static boolean readRecord() {
		try {
			entree.seek(i);
			entree.read(recordBuffer);
			return true;
		} catch (IOException ex) {
			Logger.getLogger(CotationUpdater.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}

	
	/**
	 * Ecrire un enregistrement dans le fichier de sortie
	 */
	private static boolean writeRecord() {
		try {
			// Always appends, so the output order is the call order.
			sortie.seek(sortie.length());
			sortie.write(recordBuffer);
			return true;
		} catch (IOException ex) {
			Logger.getLogger(CotationUpdater.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}
	/**
	 * Vérifier le code de la cotation
	 */
	@SneakyThrows
	private static void verifyCode() {
		// With no EURCHF entry nothing is checked. Otherwise its code field must read EURCHF, or
		// the method throws.
		rateRecord = (byte[]) tableTmp1.get("EURCHF");
		if (rateRecord != null) {
			k = 69;
			readIntFromRate();
			k = 4; // On décale de 4 octets pour tomber sur le code de la cotation
			System.arraycopy(rateRecord,k+ro*OFFSET_ENR_JR,byteCode,0,15);
			s = new String(byteCode,"8859_1");
			sDev = s.trim();
			if (!sDev.equals("EURCHF")) {
				throw new Exception();
			}
		}
	}
	

	/**
	 * Ecrire un entier dans le bloc mémoire
	 */
	private static void writeIntToMem() {
		// Writes m at offset k, little-endian.
		buf = ByteBuffer.wrap(byteTemporaire);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(m);
		System.arraycopy(byteTemporaire,0,recordBuffer,k,byteTemporaire.length);
	}

	
	/**
	 * Lire un entier dans le bloc mémoire
	 */
	private static int readIntFromMem() {
		System.arraycopy(recordBuffer,k,byteTemporaire,0,byteTemporaire.length);
		buf = ByteBuffer.wrap(byteTemporaire);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return buf.getInt();
	}

	
	/**
	 * Lire un entier dans le bloc mémoire sauvagardé (taux de change)
	 */
	private static int readIntFromRate() {
		// The offset is k plus ro whole days; with ro = 0 it matches the same position in
		// recordBuffer.
		System.arraycopy(rateRecord,k+ro*OFFSET_ENR_JR,byteTemporaire,0,byteTemporaire.length);
		buf = ByteBuffer.wrap(byteTemporaire);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return buf.getInt();
	}
	
	
	/**
	 * Lire le nombre de jours de l'enregistrement des taux de change
	 */
	private static int readRateDayCount() {
		return ByteBuffer.wrap(rateRecord,73,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}


	/**
	 * Lire nombre flottant dans le bloc mémoire
	 */
	private static float readFloatFromMem() {
		System.arraycopy(recordBuffer,k,byteTemporaire,0,byteTemporaire.length);
		buf = ByteBuffer.wrap(byteTemporaire);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return buf.getFloat();
	}

	
	/**
	 * Lire nombre flottant dans le bloc mémoire sauvegardé (taux de change)
	 */
	private static float readFloatFromRate() {
		System.arraycopy(rateRecord,k+ro*OFFSET_ENR_JR,byteTemporaire,0,byteTemporaire.length);
		buf = ByteBuffer.wrap(byteTemporaire);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return buf.getFloat();
	}
	

	/**
	 * Ecrire un libellé dans le bloc mémoire
	 * @throws UnsupportedEncodingException
	 */
	private static void writeToMem() 
	throws UnsupportedEncodingException {
		byteNom = s.getBytes("8859_1");
		// s must hold at least 50 characters. Only the first 50 bytes are copied, and a shorter
		// string throws.
		System.arraycopy(byteNom,0,recordBuffer,k,50);
	}

	
	/**
	 * Lire un libellé dans le bloc mémoire
	 * @throws UnsupportedEncodingException
	 */
	private static String readFromMem() 
	throws UnsupportedEncodingException {
		// The 50-byte field is returned with its padding, untrimmed.
		System.arraycopy(recordBuffer,k,byteNom,0,50);
		s = new String(byteNom,"8859_1");
		return s;
	}

	
	/**
	 * Ecrire un code de cotation dans le bloc mémoire
	 * @throws UnsupportedEncodingException
	 */
	private static void writeCodeToMem() 
	throws UnsupportedEncodingException {
		byteCode = s.getBytes("8859_1");
		// s must hold at least 15 characters. Only the first 15 bytes are copied, and a shorter
		// string throws.
		System.arraycopy(byteCode,0,recordBuffer,k,15);
	}

	
	/**
	 * Lire un code de cotation dans le bloc mémoire
	 * @throws UnsupportedEncodingException
	 */
	private static String readCodeFieldFromMem() 
	throws UnsupportedEncodingException {
		System.arraycopy(recordBuffer,k,byteCode,0,15);
		s = new String(byteCode,"8859_1");
		return s;
	}

	
	/**
	 * Lire un code de cotation dans le bloc mémoire sauvegardé (taux de change)
	 * @throws UnsupportedEncodingException
	 */
	private static String readCodeFromMem() 
	throws UnsupportedEncodingException {
		System.arraycopy(rateRecord,k+ro*OFFSET_ENR_JR,byteCode,0,15);
		s = new String(byteCode,"8859_1");
		return s;
	}
	
	
	/**
	 * Ecrire nombre flottant dans le bloc mémoire
	 */
	private static void writeFloatToMem() {
		buf = ByteBuffer.wrap(byteTemporaire);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putFloat(f);
		System.arraycopy(byteTemporaire,0,recordBuffer,k,byteTemporaire.length);
	}

	
	/**
	 * Lire nombre flottant dans le fichier d'entrée
	 */
	private static float readFloatFromFile()
	throws IOException {
		m = 0;
		
		// Lowest byte first, so the file is little-endian: bytes 00 00 80 3F give 0x3F800000,
		// which is 1.0f.
		for (shift = 0; shift < 32; shift = shift+8) {
			int ch1 = entree.readByte();
			ch1 = (ch1 & 0xFF);
			m = m | (ch1 << shift);
		}
		
		return Float.intBitsToFloat(m);
	}
	
	
	/**
	 * Lire un nombre simple du fichier d'entrée
	 */
	private static int readFromFileInt()
	throws IOException {
		// readInt is big-endian, and reversing yields the little-endian value: bytes 13 00 00 00
		// give 19. The value also stays in m for writeIntToMem.
		m = Integer.reverseBytes(entree.readInt());
		return m;
	}
	
	
	/**
	 * Lire un texte dans le fichier d'entrée
	 * @param len nombre de caractères à lire
	 */
	private static String readFromFile(int len)
	throws IOException {
		s = "";
		for (iCar=1; iCar<=len; iCar++) {
			char ch = (char)entree.read();
			s = s+ch;
		}
		return s;
	}
	

	/**
	 * Charger les enregistrements des taux de change en mémoire
	 */
	private static boolean loadRecords() {
		try {
			tableTmp1 = new TreeMap();
			if (recordBuffer == null) {
				// Allocated once and reused by every later read.
				recordBuffer = new byte[RECORD_SIZE];
			}

			// Walks the rate block one record at a time, keeping only the listed pair codes.
			i = i1;
			while (i < i2) {
				if (AppState.isStatusKo()) {
					return false;
				}
				BackCall.progressTracker.setProgress(i,i2);

				// Pointer sur le code de l'enregistrement
				entree.seek(i+4L);
				
				// Lire le code de la devise dans le fichier source
				sCode = readFromFile(15).trim();				
				
				// Faire l'enregistrement dans la zone mémoire
				entree.seek(i);
				switch (sCode) {
					case "EURUSD": // EUR/USD
						entree.read(recordBuffer);
						// Each pair gets its own copy because the next read overwrites
						// recordBuffer. A repeated code replaces the earlier entry.
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
					case "EURCAD": // EUR/CAD
						entree.read(recordBuffer);
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
					case "EURCNY": // EUR/CNY
						entree.read(recordBuffer);
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
					case "EURBRL": // EUR/BRL
						entree.read(recordBuffer);
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
					case "EURHKD": // EUR/HKD
						entree.read(recordBuffer);
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
					case "EURCHF": // EUR/CHF
						entree.read(recordBuffer);
						k = 69;
						codeMarche = readIntFromMem();
						k = 4;
						sCode = readCodeFieldFromMem().trim();
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
					case "EURGBP": // EUR/GBP
						entree.read(recordBuffer);
						rateRecord = new byte[RECORD_SIZE];
						System.arraycopy(recordBuffer,0,rateRecord,0,RECORD_SIZE);
						tableTmp1.put(sCode,rateRecord);
						break;
				}
				i = i+RECORD_SIZE;
			}
		} catch (Exception ex) {
			return false;
		}

		// Générer le fichier de sortie
		return processAllRecords();

	}
	
		
	/**
	 * Parcourir chaque enregistrement du fichier source
	 */
	private static boolean processAllRecords() {
		try {
			// Every record in the file, rate records included, is read, converted and appended in
			// file order.
			i = 0;
			while (i < iI2) {
				if (AppState.isStatusKo()) {
					return false;
				}
				BackCall.progressTracker.setProgress(i,iI2);
	
				// Lire l'enregistrement dans le fichier d'entrée
				if (!readRecord()) {
					return false;
				}

				// Corriger les cours de l'enregistrement avec les taux de change
				if (!convert()) {
					return false;
				}
				// Ecrire l'enregistrement dans le fichier de sortie
				if (!writeRecord()) {
					return false;
				}

				i = i+RECORD_SIZE;
			}
				
			// True only when the end offset is a whole multiple of RECORD_SIZE; with three records
			// iI2 is 720231.
			if (i == iI2) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Attendre une seconde
	 */
	private static void pause(int millis) {
		try {
			// Always one second, whatever the argument. An interrupt is logged and the wait is not
			// repeated.
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	
	/**
	 * Obtenir les devises et vérifier le présence des fichiers nécessaires
	 */
	public static boolean prepareFiles(String fich) {
		try {
			if (AppState.isStatusKo()) {
				return false;
			}

			if (fich.isEmpty()) {
				return false;
			}

			// Pour le fichier complet des cotations mis à jour
			sPath = fich.replace(".cto", ".ind");
			tmpPath = fich.replace(".cto", ".eur");
			// writeRecord appends to the output, so any earlier .eur file is removed first, and
			// the run stops if it survives.
			new File(tmpPath).delete();
			
			if (!new File(sPath).exists()) {
				return false;
			} else if (!new File(fich).exists()) {
				return false;
			} else if (new File(tmpPath).exists()) {
				return false;
			}
			
			isIndex = new FileInputStream(sPath);
			isr = new InputStreamReader(isIndex);
			brIndex = new BufferedReader(isr);
			
			// Vérifier l'entête
			sTmp = brIndex.readLine();
			// The index starts with "[INDEX_MARCHE]", followed by "IDX_<market>=<start offset>"
			// lines and a final "IDX_MAX=<end offset>". The first offset must be 0, and each
			// offset ends the block before it. Example: IDX_3=0, IDX_19=480154, IDX_MAX=720231
			// gives market 3 two records and market 19 one.
			if (sTmp == null || !sTmp.equals("[INDEX_MARCHE]")) {
				return false;
			} else sTmp = brIndex.readLine();
			if (sTmp == null || !sTmp.startsWith("IDX_")) {
				return false;
			} else {
				// Lire le numéro du premier marché et son offset
				mc = Integer.parseInt(sTmp.substring(4, sTmp.indexOf("=")));
				iI1 = Long.parseLong(sTmp.substring(sTmp.indexOf("=")+1));
				if (iI1 != 0) {
					return false;
				}
			}

			// Ouvrir le fichier .cto des cotations source mis à jour en lecture
			entree = new RandomAccessFile(fich, "r");
			sortie = new RandomAccessFile(tmpPath, "rw");
			
			if (entree == null || sortie == null) {
				return false;
			}

			while ((sTmp = brIndex.readLine()) != null) {
				if (AppState.isStatusKo()) {
					return false;
				}
				// Lire le numéro du marché suivant
				s1 = sTmp.substring(4, sTmp.indexOf("="));
				if (!s1.equals("MAX")) {
					mce = Integer.parseInt(s1);
				} else {
					mce = -1;
				}
				// Obtenir l'offset de fin du marché courant
				iI2 = Long.parseLong(sTmp.substring(sTmp.indexOf("=")+1));
				// Vérifier le code du marché du premier et du dernier enregistrement
				entree.seek(iI1+69L);
				if (mc != readFromFileInt()) {
					return false;
				}
				entree.seek(iI2-RECORD_SIZE+69L);
				if (mc != readFromFileInt()) {
					return false;
				}
				// Sauvegarder les offsets du marché des taux de change
				if (mc == 19) {
					i1 = iI1;
					i2 = iI2;
				}
				// Passer au marché suivant
				mc = mce;
				// Each block starts where the previous one ended. After the MAX line, iI2 is the
				// end offset that bounds processAllRecords.
				iI1 = iI2;

				if (s1.equals("MAX")) {
					break;
				}
			}


			// Charger les taux de change en mémoire et générer le fichier de sortie
			if (!loadRecords()) {
				return false;
			}
			BackCall.progressTracker.setProgress(1L, 1L);

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			// Every handle is closed and nulled on each outcome, so the next call opens fresh
			// ones.
			if (brIndex != null) {
				try {
					brIndex.close();
					brIndex = null;
				} catch (IOException ex) {
					Logger.getLogger(CotationUpdater.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			if (entree != null) {
				try {
					entree.close();
					entree = null;
				} catch (IOException ex) {
					ex.printStackTrace();
					Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			if (sortie != null) {
				try {
					sortie.close();
					sortie = null;
				} catch (IOException ex) {
					ex.printStackTrace();
					Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}

		// Reached only when the try block completes; every early return skips these assignments.
		BackCall.cotationsFileRef = tmpPath;
		BackCall.cotationCheckB = new File(tmpPath);

		if (BackCall.cotationCheckB.length() != iI2) {
			return false;
		}

		return true;

	}


	/**
	 * Retourner le résultat à l'application appelante
	 */
    private static void reportStatus() {
        JIhmBar.setStatusText("");
        result = waitForFiles();
    }

    
    /**
     * Terminer la synchronisation
     */
    public static void finishSync() {

		// "tmp" is replaced everywhere in the path, so any other "tmp" in it changes as well.
		BackCall.indPath = BackCall.ibtxPath.replace(".IBTX", ".ind");
		BackCall.indPath = BackCall.indPath.replace("tmp", "nov");
		BackCall.cotationsFolderName = BackCall.partPath.replace(".PART", ".cto");
		BackCall.cotationsFolderName = BackCall.cotationsFolderName.replace("tmp", "nov");
		BackCall.quotesIniPath = BackCall.ibtxPath.replace(".IBTX", ".ini").replace("tmp", "nov");
		BackCall.cotationCheckA = ctoFileSec;
		BackCall.cotationCheckC = indFileSec;
		BackCall.updateCotationDates();

		BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());

		// 0 is success and -4 shows no message; any other value reports an interrupted update.
		if (result == 0) {

			BackCall.startBackgroundTask();
			BackCall.evolConvertWait.setVisible(false);
			BacktestExporter.createMessageDialog(
				BackCall.mainFrame, "Base des cotations mise \u00e0 jour au " + BackCall.lastCotationText + ".",
				"Synchronisation avec les cotations IsoBourse",
				JOptionPane.INFORMATION_MESSAGE);

			IhmCotation.clearCaches();
			if (BackCall.majCotaDialog != null) {
				BackCall.majCotaDialog.setVisible(false);
				BackCall.majCotaDialog.dispose();
				BackCall.majCotaDialog = null;
			}

		} else if (result != -4) {
			BacktestExporter.createMessageDialog(
				BackCall.mainFrame, "Mise \u00e0 jour des cotations interrompue.",
				"Synchronisation avec les cotations IsoBourse",
				JOptionPane.INFORMATION_MESSAGE);
		}

		// Cleared, so launchSync must set them again before waitForFiles runs.
		partFile = null;
		ibtxFile = null;

    }

    
    /**
     * Démarrer la synchronisation
     */
	public static boolean startSync() {
       	// Returns true only when waitForFiles returns 0.
       	BackCall.evolConvertWait.getProgressBar().setIndeterminate(true);
        JIhmBar.setStatusText("");
        result = waitForFiles();
        if (result == 0) {
            return true;
        } else {
        	return false;
        }
	}

    
    /**
     * Attendre la fin de la mise à jour IsoBourse
     */
    private static int waitForFiles() {
        // Polls up to 60 times, one second apart, for both the .PART and the .IBTX file; returns
        // -5 if they do not appear.
        decompt = 0;
        do { // Timeout 1 min
            decompt++;
            pause(1000);
            if (partFile.exists() && ibtxFile.exists()) {
                break;
            }
        } while (decompt < 60);
        if (decompt >= 60) {
            return -5;
        }
        // Samples the .PART size one second apart. The counter grows only while the size holds and
        // resets when it changes, so the loop ends after a run of unchanged samples.
        do {
            try {
                fileSize2 = 0;
                fileSize1 = 0;
                if (partFile.exists() && ibtxFile.exists()) {
                    // Lire la taille du fichier au début de la synchronisation
                    fileSize1 = partFile.length();
                    pause(1000); // 1 sec
                } else {
                    break;
                }
                // Without IDX_1 the index is not usable; iMax is null and the result is -7.
                if (BacktestExporter.readProperty(BackCall.ibtxPath, "IDX_1", null) == null) {
                    iMax = null;
                    break;
                }
                // Calculer la taille du fichier à la fin de la synchronisation pour comparaison
                fileSize2 = partFile.length();
                if (fileSize2 == fileSize1) {
                    decompt++;
                    // Vérifier la présence du curseur MAX
                    if (ibtxFile.canWrite() && (iMax = BacktestExporter.readProperty(BackCall.ibtxPath, "IDX_MAX", null)) != null) {
                        // The transfer counts as finished when the .PART size equals IDX_MAX and
                        // both files are writable.
                        if (fileSize2 == Long.parseLong(iMax) && partFile.canWrite()) {
                        	if (!EntryMerger.hasAllIndexes(BackCall.ibtxPath)) {
                                iMax = null;
                                break;
                        	}
                        	
                            // Supprimer les fichiers dans le répertoire tmp
                            ctoFile.delete();
                            indFile.delete();
                        	if (ibtxFile.renameTo(indFile)
                            	&& partFile.renameTo(ctoFile)) {
                                // Supprimer les fichiers dans le répertoire nov
                                ctoFileSec.delete();
                                indFileSec.delete();
                                // Copier les fichiers .ind et .cto
                                if (BackFileOps.copyFile(indFile, indFileSec)) {
                                    if (BackFileOps.copyFile(ctoFile, ctoFileSec)) {
                                        if (BacktestExporter.writeProperty(BackCall.ibtxPath.replace(".IBTX",".ini").replace("tmp","nov"), "PRM_ISO", BackCall.cotationDirPath)) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                iMax = null;
                            }
                        } else {
                            iMax = null;
                        }
                    }
                } else {
                    // Remettre le compteur de secondes à zéro
                    decompt = 0;
                }
            } catch (Exception ex) {
                iMax = null;
                Logger.getLogger(CotationUpdater.class.getName()).log(Level.SEVERE, null, ex);
                return -6;
            }

            if (decompt >= 60 && fileSize2 <= fileSize1) {
                break;
            }
        } while (true);

        // 0 means done, -5 no files, -6 an exception, -7 no usable index or a failed rename, -8
        // nov copies missing.
        if (iMax == null) {
            return -7;
        } else {
            // Vérifier la présence des fichiers copiés
            do {
                decompt++;
                if (ctoFileSec.exists() && indFileSec.exists()) {
                    break;
                } else {
                    pause(1000); // 1 seconde
                }
            } while (decompt < 60);

            if (ctoFileSec.exists() && indFileSec.exists()) {
                return 0;
            } else {
                return -8;
            }
        }
    }

    
    /**
     * Lancement partiel ou total de la mise à jour synchronisée
     */
	public static int launchSync(int mode) {
		dir = new File(BackCall.tmpCotDir);
    	EntryMerger.deleteRecursive(dir);
    	if (!dir.exists()) {
        		return -1;
    	}
    	
    	// Définir le fichier PART, le chemin du fichier source et le chemin du Fichier à créer
    	BackCall.partPath = BackCall.tmpCotDir+"\\cotations_au_"+AppState.fileTimestampFormat.format(BackCall.lastCotationDate)+".PART";
    	BackCall.ibtxPath = BackCall.tmpCotDir+"\\cotations_au_"+AppState.fileTimestampFormat.format(BackCall.lastCotationDate)+".IBTX";
    	partFile = new File(BackCall.partPath);
    	ibtxFile = new File(BackCall.ibtxPath);

    	ctoFile = new File(BackCall.partPath.replace(".PART", ".cto"));
        indFile = new File(BackCall.ibtxPath.replace(".IBTX", ".ind"));
        ctoFileSec = new File(BackCall.partPath.replace(".PART", ".cto").replace("tmp", "nov"));
        indFileSec = new File(BackCall.ibtxPath.replace(".IBTX", ".ind").replace("tmp", "nov"));
        if (ctoFileSec.exists() && indFileSec.exists()) {
        	BackCall.cotationsFolderName = EntryMerger.findCotationFile(8, BackCall.novCotDir);
        	BackCall.updateCotationDates();
        	if (!ctoFileSec.exists() || !indFileSec.exists()) {
        		return -2;
        	}
        }
        
        // An existing .PART or .IBTX means a transfer is already running, so the call shows a
        // message and returns -3.
        if (!partFile.exists() && !ibtxFile.exists()) {
        	if (mode == 3) {
        		// Mode 3 with an empty exePath returns -3 whether or not the dialog appears.
        		if(BackCall.mainFrame.exePath.isEmpty()) {
					if (!BacktestExporter.isProcessRunning("IsoBourse")) {
		        		BacktestExporter.createMessageDialog(
		        			BackCall.mainFrame,
		        			"Veuillez fermer l'application IsoBourse si elle est ouverte.",
		        			"R\u00e9pertoire IsoBourse non valide.",
		        			JOptionPane.ERROR_MESSAGE);
					}
	        			return -3;
        		}
        	}

    		// Modes 1 and 2 return -4 without starting a task; mode 1 also opens JIhmMajCota.
    		if (mode == 1) {
    			new JIhmMajCota();
    			return -4;
    		} else if (mode == 2) {
    			return -4;
    		}

    		// Lancer la récupération ou génération des fichiers
    		AppState.setStatusKo();
    		BackCall.mainFrame.setAlwaysOnTop(false);
    		BackCall.startOtherTask();
    	} else {
    		BacktestExporter.createMessageDialog(
				BackCall.mainFrame, "Veuillez attendre la fin de la mise \u00e0 jour en cours des cotations.",
				"Synchronisation d\u00e9j\u00e0 en cours", JOptionPane.INFORMATION_MESSAGE);
    		return -3;
    	}
    	return 0; // Poursuivre le script
	}


}
