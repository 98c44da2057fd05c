/*
 * Reads daily quote series for market types 0 to 30 from one of two on-disk layouts chosen by
 * formatVersion. The 2010 layout uses per-type index<type>.dat and cotation<type>.dat files. The
 * 2017 layout uses one data file split into fixed 240077-byte blocks, whose per-type ranges are
 * listed in a text .ind file. Lookups first build a per-type table keyed "CODE (type)", and getMap
 * then reads the matching block or entry run into a TreeMap from day number to Quote. Three
 * 31-slot cache arrays hold those tables, and the parsed series too when AppState.cacheMode is not
 * 0, and they are dropped when AppState.dataKey changes. Every file handle, offset and scratch
 * value is a static field shared by all methods, so calls overwrite each other's state and must
 * not overlap.
 */
package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.CotationUpdater;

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
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IhmCotation {

    public IhmCotation() {
    }
    public static HashMap cache = null;
    private static long dayMillis = 86400000L;
    /**
     * One slot per type 0 to 30, each mapping a "CODE (type)" key to an IhmElement with the start
     * offset and entry count of that series; filled lazily through buildIndex.
     */
    private static TreeMap[] indexMaps = null;
    private static TreeMap currentMap = null;
    /**
     * Per-type cache of parsed series, key to TreeMap of day number to Quote; filled one key at a
     * time by getMap, readSeries and loadSeries when cacheMode is not 0, or for a whole type at
     * once by readParamTable.
     */
    private static TreeMap[] dataMaps = null;
    private static Quote currentQuote = null; 
    /**
     * Scratch values shared by readStreamInt, readStreamFloat, initDataMaps and findLastKey; a
     * call to any of them overwrites counter.
     */
    private static int counter = 0, bitShift = 0;
    /**
     * dataFile is the handle every stream reader reads from; each loader points it at the file it
     * just opened, so the stream readers only work between a loader's open and close.
     */
    private static RandomAccessFile indexFile = null, auxFile = null, dataFile = null;
    private static String lastText = "";
    /**
     * recordSize is one record of a 2010 index file; bufferSize is one 2017 block: 77 header bytes
     * plus room for (240077 − 77) / 24 = 10000 entries.
     */
    private static int recordSize = 112, bufferSize = 240077;
    /**
     * Stride between consecutive day entries in both layouts; the readers take a day int and four
     * floats from the first 20 bytes of each entry.
     */
    private static short entrySize = 24;
    private static int loopIndex = 0;
    /**
     * Absolute byte position of the series being read; getMap and readSeries set it from byteMaps
     * before readRecord seeks to it, and the entry loops reuse it as a scratch offset.
     */
    private static Long fileOffset = null;
    /**
     * Number of whole records or blocks in the range being read.
     */
    private static long recordCount = 0;
    private static HashMap indexMap = null;
    private static TreeMap paramMap = null, seriesMap = null;
    /**
     * Index entry found by the last hasIndexEntry or loadSeries lookup; loadFromBase and
     * loadFromCotation read it right after hasIndexEntry sets it.
     */
    private static IhmElement currentEntry = null;
    private static int dayNumber = 0;
    private static int pendingCount;
    /**
     * Built from BackCall.cotationDirPath plus a file stem and the type number.
     */
    private static String basePath = "", filePath = "";
    /**
     * Subtracted from every stored day count so that the result, multiplied by 86400000 ms, gives
     * a Date counted from the Java epoch; most readers use the literal 62092 rather than this
     * name.
     */
    private static final int EPOCH_DAY_OFFSET = 62092;
    private static String databasePath = "";
    private static boolean initialized, cacheEnabled, dirty, closed;
    private static String currentLine = "";
    private static InputStream inputStream = null;
    private static InputStreamReader streamReader = null;
    private static BufferedReader lineReader = null;
    /**
     * Byte range of one type in the 2017 data file as read from the .ind file; position walks it
     * block by block.
     */
    private static long startOffset = 0, endOffset = 0, position = 0;
    private static String indexKey = "";
    /**
     * 2010 or 2017 selects the layout in every dispatching method; the default 0 matches neither,
     * so the loaders return null or false until setFormatVersion is called.
     */
    private static int formatVersion = 0;
    /**
     * entryCount is the count read from a block; bufferPos is the read position inside
     * recordBuffer.
     */
    private static int entryCount = 0, bufferPos = 0;
    private static ByteBuffer byteBuffer = null;
    private static String extraText, noteText;
    /**
     * Layout of a 2017 block: a 15-byte code at 4, a 50-byte name at nameOffset 19, the entry
     * count int at 73, and the first entry at DATA_START 77, with entries RECORD_LENGTH 24 bytes
     * apart.
     */
    private static byte[] codeBytes = new byte[15], nameBytes = new byte[50];
    private static int nameOffset = 19;
    private static final int DATA_START = 77, RECORD_LENGTH = 24;
    /**
     * Holds one whole 2017 block for parseRecords; getMap and readSeries allocate it on first use,
     * and loadRecords allocates a new one for each table.
     */
    private static byte[] recordBuffer = null;
    private static byte[] intBytes = new byte[4];
    /**
     * The AppState.dataKey the caches were built for; a mismatch clears them. In the readers, 1
     * switches the data file to the .eur name, and 0 makes readRecord use cotationsFolderName.
     */
    private static int fileType = -1;

    /**
     * Types 0 to 30 map through AppState.countryIndexByCode, 40 has a fixed label, and any other value
     * gives an empty string.
     */
    public static String getLabel(int paramId) {
        if (paramId < 0) {
            return "";
        }
        if (paramId <= 30) {
            return AppState.countryLabels[AppState.countryIndexByCode[paramId]];
        }
        if (paramId == 40) {
            return "Test (40)";
        }
        return "";
    }

    /**
     * Drops all three per-type caches so the next lookup rebuilds its tables from disk;
     * initIndexMaps and initByteMaps call it when AppState.dataKey changes.
     */
    public static void clearCaches() {
        dataMaps = null;
        indexMaps = null;
        byteMaps = null;
    }

    /**
     * Looks up a "CODE (type)" key in the offset table for index (the type's index in the 2010 layout),
     * loading that table on first use.
     */
    public static boolean hasEntry(String key, byte index) {
        AppState.needsUpdate();
        // The 2010 layout checks indexMaps instead of the byte-offset tables.
        if (formatVersion == 2010) {
            return hasIndexEntry(key, index);
        }
        // Types outside 0..30 have no slot and give false.
        if (index >= 0 && index < 31) {
            initByteMaps();
            if (byteMaps[index] == null) {
                // A null result means the type's range is missing or malformed; the slot stays
                // null, so the next call tries to read it again.
                byteMaps[index] = readOffsetTable(index);
            }
            if (byteMaps[index] == null) {
                return false;
            }
            // fileOffset keeps the found block start for a following readRecord; a miss leaves it
            // null.
            fileOffset = (Long) byteMaps[index].get(key);
            if (fileOffset == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true once the offset table for index (the type's index in the 2010 layout) exists or can
     * be read; loading it is the side effect.
     */
    public static boolean isLoaded(byte index) {
        AppState.needsUpdate();
        if (formatVersion == 2010) {
            return hasIndexMap(index);
        }
        if (index >= 0 && index < 31) {
            initByteMaps();
            if (byteMaps[index] == null) {
                byteMaps[index] = readOffsetTable(index);
            }
            if (byteMaps[index] == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Rounds the date's milliseconds to a whole day number, picks the quote on the latest day
     * strictly before it (lowerKey), and clears selectedDay. With keys 100, 105 and 110, day 107
     * selects day 105, and day 105 itself selects day 100.
     */
    public static void selectByDate(Date paramId) {
        // Rounding the day count moves noon or later onto the next day: 1.5 days rounds to 2.
        AppState.selectedDay = Math.round((float) paramId.getTime() / (1000.0f * 60 * 60 * 24));
        // quotes must not be empty, because firstKey throws on an empty TreeMap. Days on or
        // before the first key select the first quote.
        if (AppState.selectedDay <= (Integer) AppState.quotes.firstKey()) {
            AppState.currentQuote = (Quote) AppState.quotes.get(AppState.quotes.firstKey());
            AppState.selectedDay = 0;
        } else {
            // lowerKey cannot return null here, because the day is above the first key.
            AppState.currentQuote = (Quote) AppState.quotes.get(AppState.quotes.lowerKey(AppState.selectedDay));
            AppState.selectedDay = 0;
        }
    }

    /**
     * Same as selectByDate, except that a quote stored on the exact day is taken and selectedDay
     * keeps that day number; only misses fall back to the latest earlier day and clear
     * selectedDay. With keys 100, 105 and 110, day 105 selects 105 and leaves selectedDay at 105.
     * quotes must be non-empty here too.
     */
    public static void selectByDateExact(Date paramId) {
        AppState.selectedDay = Math.round((float) paramId.getTime() / (1000.0f * 60 * 60 * 24));
        if (AppState.selectedDay <= (Integer) AppState.quotes.firstKey()) {
            AppState.currentQuote = (Quote) AppState.quotes.get(AppState.quotes.firstKey());
            AppState.selectedDay = 0;
        } else {
            AppState.currentQuote = (Quote) AppState.quotes.get(AppState.selectedDay);
            if (AppState.currentQuote != null) {
                return;
            }
            AppState.currentQuote = (Quote) AppState.quotes.get(AppState.quotes.lowerKey(AppState.selectedDay));
            AppState.selectedDay = 0;
        }
    }

    /**
     * Returns the latest key of the series on or before AppState.selectedDate: the rounded day is
     * capped at lastKey and walked down one day at a time to the first key present. With keys 100,
     * 103 and 107, day 105 gives 103 and day 200 gives 107; no date, or a day of 0 or less, gives
     * lastKey. The walk stops at firstKey, so a day at or below firstKey is returned as it is. The
     * map must be non-empty, since lastKey and firstKey throw on an empty TreeMap.
     */
    public static int findLastKey(TreeMap paramId) {
        counter = 0;
        if (AppState.selectedDate != null) {
            counter = Math.round((float) AppState.selectedDate.getTime() / (1000.0f * 60 * 60 * 24));
        }
        if (counter > 0) {
            counter = Math.min(counter, (Integer) paramId.lastKey());
            while (counter > (Integer) paramId.firstKey()) {
                if (paramId.get(counter) != null) {
                    return counter;
                }
                counter--;
            }
        } else {
            return (Integer) paramId.lastKey();
        }
        return counter;
    }

    /**
     * Fills seriesMap from the 2017 block at fileOffset: the block is read into recordBuffer and
     * parsed by parseRecords. getMap and readSeries set fileOffset and allocate recordBuffer
     * first. A failure leaves seriesMap null, which callers treat as not found.
     */
    private static void readRecord() {
        try {
            // fileType 0 reads cotationsFolderName; any other value reads cotationsFileRef.
            dataFile = new RandomAccessFile(fileType == 0 ? BackCall.cotationsFolderName : BackCall.cotationsFileRef, "r");
            dataFile.seek(fileOffset);
            dataFile.read(recordBuffer);
            parseRecords();
        } catch (Exception ex) {
            Logger.getLogger(IhmCotation.class.getName()).log(Level.SEVERE, null, ex);
            seriesMap = null;
        } finally {
            if (dataFile != null) {
                try {
                    dataFile.close();
                    // Nulling the shared handle lets the other methods' null checks see it as
                    // closed.
                    dataFile = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                    seriesMap = null;
                }
            }
        }
    }

    private static TreeMap[] byteMaps = null;
    private static TreeMap offsetMap = null;
    /**
     * Returns the day-to-Quote series for a "CODE (type)" key, or null when the type is outside
     * 0..30, the key is absent or the read fails. In 2017 with cacheMode 0 the block is read again
     * on every call; otherwise the parsed map is kept in dataMaps[index].
     */
    public static TreeMap getMap(String key, byte index) {
        AppState.needsUpdate();
        switch (formatVersion) {
            case 2010:
                return loadSeries(key, index);
            case 2017: {
                if (index < 0 || index >= 31) {
                    return null;
                }
                seriesMap = null;
                if (recordBuffer == null) {
                    recordBuffer = new byte[bufferSize];
                }
                initByteMaps();
                if (byteMaps[index] == null) {
                    byteMaps[index] = readOffsetTable(index);
                }
                if (byteMaps[index] == null) {
                    return null;
                }
                fileOffset = (Long) byteMaps[index].get(key);
                if (fileOffset == null) {
                    return null;
                }
                if (AppState.cacheMode == 0) {
                    readRecord();
                } else {
                    initDataMaps();
                    if (dataMaps[index] == null) {
                        dataMaps[index] = new TreeMap();
                    }
                    seriesMap = (TreeMap) dataMaps[index].get(key);
                    if (seriesMap == null) {
                        readRecord();
                        // A failed read stores null under the key, so the next call finds nothing
                        // cached and reads again.
                        dataMaps[index].put(key, seriesMap);
                    }
                }
                return seriesMap;
            }
        }
        return null;
    }

    // Checks that each block listed in the index file starts and ends with its own market id in the data file
    public static boolean checkIndex(String pathA, String pathB) {
        try {
            if (!(new File(pathA)).exists() || !(new File(pathB)).exists()) {
                return false;
            }
            inputStream = new FileInputStream(pathA);
            streamReader = new InputStreamReader(inputStream);
            lineReader = new BufferedReader(streamReader);
            currentLine = lineReader.readLine();
            // The index file must open with the [INDEX_MARCHE] header, followed by the
            // IDX_<type>=0 line of the first range.
            if (currentLine == null || !currentLine.equals("[INDEX_MARCHE]")) {
                return false;
            }
            currentLine = lineReader.readLine();
            if (currentLine == null || !currentLine.startsWith("IDX_")) {
                return false;
            }
            // The type id sits between the 4-character IDX_ prefix and '=': IDX_12=0 gives 12.
            int currentType = Integer.parseInt(currentLine.substring(4, currentLine.indexOf("=")));
            startOffset = Long.parseLong(currentLine.substring(currentLine.indexOf("=") + 1));
            if (startOffset != 0) {
                return false;
            }
            dataFile = new RandomAccessFile(pathB, "r");
            if (dataFile == null) {
                return false;
            }
            // Each later line ends the current range and starts the next. For IDX_0=0 followed by
            // IDX_1=480154, the type-0 range is two blocks, checked at byte 69 and at 480154 −
            // 240077 + 69 = 240146.
            while ((currentLine = lineReader.readLine()) != null) {
                int nextType = -1;
                indexKey = currentLine.substring(4, currentLine.indexOf("="));
                if (!indexKey.equals("MAX")) {
                    nextType = Integer.parseInt(indexKey);
                }
                endOffset = Long.parseLong(currentLine.substring(currentLine.indexOf("=") + 1));
                // Byte 69 of a block, right after the 4 + 15 + 50 header bytes, holds the block's
                // type id as a little-endian int.
                dataFile.seek(startOffset + 69);
                if (currentType != readStreamInt()) {
                    return false;
                }
                // endOffset − bufferSize is the start of the range's last block.
                dataFile.seek(endOffset - bufferSize + 69);
                if (currentType != readStreamInt()) {
                    return false;
                }
                currentType = nextType;
                startOffset = endOffset;
                // IDX_MAX closes the last range; nextType stays −1 there, since MAX is not parsed
                // as a number.
                if (indexKey.equals("MAX")) {
                    return true;
                }
            }
            // Reaching the end of the file without an IDX_MAX line also counts as valid.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (lineReader != null) {
                try {
                    lineReader.close();
                    lineReader = null;
                } catch (IOException ex) {
                    Logger.getLogger(IhmCotation.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (dataFile != null) {
                try {
                    dataFile.close();
                    dataFile = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Any parse or I/O exception ends here and reports the index as invalid.
        return false;
    }

    /**
     * Builds the key-to-IhmElement table of one type for the layout chosen by formatVersion; null
     * for any other version.
     */
    private static TreeMap buildIndex(int marketId) {
        switch (formatVersion) {
            case 2010: {
                return buildIndexMap(marketId);
            }
            case 2017: {
                return readIndexOffsets(marketId);
            }
            default:
                return null;
        }
    }

    private static TreeMap newMap() {
        return new TreeMap();
    }

    /**
     * Resolves a key through indexMaps to an IhmElement and reads its count entries from its
     * offset via buildSeries. With cacheMode 0 every call reads from disk; otherwise the map
     * buildSeries returned is stored in dataMaps[type] and reused.
     */
    private static TreeMap loadSeries(String key, byte type) {
        if (type < 0 || type >= 31) {
            return null;
        }
        initIndexMaps();
        if (indexMaps[type] == null) {
            indexMaps[type] = buildIndex(type);
        }
        if (indexMaps[type] == null) {
            return null;
        }
        currentEntry = (IhmElement) indexMaps[type].get(key);
        if (currentEntry == null) {
            return null;
        }
        if (AppState.cacheMode == 0) {
            return buildSeries(currentEntry.offset, currentEntry.count, currentEntry.index);
        }
        initDataMaps();
        if (dataMaps[type] == null) {
            dataMaps[type] = new TreeMap();
        }
        currentMap = (TreeMap) dataMaps[type].get(key);
        if (currentMap == null) {
            currentMap = buildSeries(currentEntry.offset, currentEntry.count, currentEntry.index);
            dataMaps[type].put(key, currentMap);
        }
        return currentMap;
    }

    /**
     * Looks the key up in a whole-type table. The first call for a type parses every block of its
     * range through readParamTable, and a failed load leaves the slot null so it is retried. It
     * does not check AppState.cacheMode or the version.
     */
    private static TreeMap getCachedSeries(String key, byte type) {
        if (type < 0 || type >= 31) {
            return null;
        }
        initDataMaps();
        if (dataMaps[type] == null) {
            dataMaps[type] = readParamTable(type);
            if (dataMaps[type] == null) {
                return null;
            }
        }
        return (TreeMap) dataMaps[type].get(key);
    }

    /**
     * The 2017 branch of getMap without the version switch: the offset comes from byteMaps,
     * readRecord parses the block, and the result is cached per key unless cacheMode is 0.
     */
    private static TreeMap readSeries(String key, byte type) {
        if (type < 0 || type >= 31) {
            return null;
        }
        seriesMap = null;
        if (recordBuffer == null) {
            recordBuffer = new byte[bufferSize];
        }
        initByteMaps();
        if (byteMaps[type] == null) {
            byteMaps[type] = readOffsetTable(type);
        }
        if (byteMaps[type] == null) {
            return null;
        }
        fileOffset = (Long) byteMaps[type].get(key);
        if (fileOffset == null) {
            return null;
        }
        if (AppState.cacheMode == 0) {
            readRecord();
            return seriesMap;
        }
        initDataMaps();
        if (dataMaps[type] == null) {
            dataMaps[type] = new TreeMap();
        }
        seriesMap = (TreeMap) dataMaps[type].get(key);
        if (seriesMap == null) {
            readRecord();
            dataMaps[type].put(key, seriesMap);
        }
        return seriesMap;
    }

    /**
     * In 2017 with caching on, the first request for a type preloads every series of that type;
     * with cacheMode 0 it goes through loadSeries, which reads the key's entries straight from the
     * data file.
     */
    private static TreeMap fetchSeries(String key, byte type) {
        AppState.needsUpdate();
        switch (formatVersion) {
            case 2010:
                return loadSeries(key, type);
            case 2017: {
                if (AppState.cacheMode == 0) {
                    return loadSeries(key, type);
                }
                if (type < 0 || type >= 31) {
                    return null;
                }
                initDataMaps();
                // The whole table is loaded only while the slot is null; once getMap or readSeries
                // have put single keys into it, it is used as it is.
                if (dataMaps[type] == null) {
                    dataMaps[type] = readParamTable(type);
                    if (dataMaps[type] == null) {
                        return null;
                    }
                }
                return (TreeMap) dataMaps[type].get(key);
            }
        }
        return null;
    }

    /**
     * Dispatches to the 2010 index path or the 2017 offset path; null for any other version.
     */
    private static TreeMap loadSeriesByVersion(String key, byte type) {
        AppState.needsUpdate();
        switch (formatVersion) {
            case 2010:
                return loadSeries(key, type);
            case 2017:
                return readSeries(key, type);
            default:
                return null;
        }
    }

    /**
     * True when the type's 2017 offset table is cached or could be read now; types outside 0..30
     * give false.
     */
    private static boolean ensureTable(byte type) {
        if (type < 0 || type >= 31) {
            return false;
        }
        initByteMaps();
        if (byteMaps[type] == null) {
            byteMaps[type] = readOffsetTable(type);
        }
        if (byteMaps[type] == null) {
            return false;
        }
        return true;
    }

    /**
     * Loads the latest stored quote of a key into AppState.selectedQuote, from cotation<type>.dat
     * in 2010 or from cotabase<type>.dat in 2017.
     */
    private static boolean loadEntry(String key, byte type) {
        switch (formatVersion) {
            case 2010: {
                return loadFromCotation(key, type);
            }
            case 2017: {
                return loadFromBase(key, type);
            }
            default:
                return false;
        }
    }

    /**
     * Creates the 31 empty slots once. It does not compare fileType with AppState.dataKey; getMap,
     * loadSeries and readSeries call initByteMaps or initIndexMaps before it.
     */
    private static void initDataMaps() {
        if (dataMaps == null) {
            dataMaps = new TreeMap[31];
            counter = 0;
            while (counter < 31) {
                dataMaps[counter] = null;
                counter++;
            }
        }
    }

    /**
     * A change of AppState.dataKey drops every cache before the 31 index slots are recreated;
     * fileType is updated only when the array is rebuilt.
     */
    private static void initIndexMaps() {
        if (fileType != AppState.dataKey) {
            clearCaches();
        }
        if (indexMaps == null) {
            fileType = AppState.dataKey;
            indexMaps = new TreeMap[31];
            counter = 0;
            while (counter < 31) {
                indexMaps[counter] = null;
                counter++;
            }
        }
    }

    /**
     * Same rule as initIndexMaps, for the offset tables; both share fileType, so whichever runs
     * first after a change clears all three arrays.
     */
    private static void initByteMaps() {
        if (fileType != AppState.dataKey) {
            clearCaches();
        }
        if (byteMaps == null) {
            fileType = AppState.dataKey;
            byteMaps = new TreeMap[31];
            counter = 0;
            while (counter < 31) {
                byteMaps[counter] = null;
                counter++;
            }
        }
    }

    /**
     * Builds indexMaps[idx] on demand and leaves the matching IhmElement in currentEntry for
     * loadFromBase and loadFromCotation. A negative idx makes the array access throw, which is
     * caught and gives false.
     */
    private static boolean hasIndexEntry(String key, byte idx) {
        try {
            initIndexMaps();
            if (idx >= 31) {
                return false;
            }
            if (indexMaps[idx] == null) {
                indexMaps[idx] = buildIndex(idx);
            }
            if (indexMaps[idx] == null) {
                return false;
            }
            currentEntry = (IhmElement) indexMaps[idx].get(key);
            if (currentEntry != null) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Same steps as hasIndexEntry, but it only reports whether the type's table could be built.
     */
    private static boolean hasIndexMap(byte idx) {
        try {
            initIndexMaps();
            if (idx >= 31) {
                return false;
            }
            if (indexMaps[idx] == null) {
                indexMaps[idx] = buildIndex((int) idx);
            }
            if (indexMaps[idx] != null) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Same as the 2017 path of hasEntry: true when the key has a block offset, which is left in
     * fileOffset.
     */
    private static boolean hasByteEntry(String key, byte type) {
        if (type < 0 || type >= 31) {
            return false;
        }
        initByteMaps();
        if (byteMaps[type] == null) {
            byteMaps[type] = readOffsetTable(type);
        }
        if (byteMaps[type] == null) {
            return false;
        }
        fileOffset = (Long) byteMaps[type].get(key);
        if (fileOffset == null) {
            return false;
        }
        return true;
    }

    /**
     * Reads only the last entry of the key's run, at offset + (count − 1) × 24: 250 entries
     * starting at 1000 put it at 1000 + 249 × 24 = 6976. Only the day, open and high are taken.
     * The result goes to AppState.selectedQuote and selectedDay, which are cleared if the file
     * read fails; a missing key returns false and leaves them as they were.
     */
    private static boolean loadFromBase(String key, byte type) {
        if (!hasIndexEntry(key, type)) {
            return false;
        }
        currentQuote = null;
        indexFile = null;
        // The type number is appended to the stem, so type 7 reads cotabase7.dat in
        // cotationDirPath.
        basePath = BackCall.cotationDirPath + "\\cotabase";
        filePath = basePath + type + ".dat";
        try {
            indexFile = new RandomAccessFile(filePath, "r");
            dataFile = indexFile;
            loopIndex = currentEntry.count - 1;
            fileOffset = currentEntry.offset + loopIndex * entrySize;
            currentQuote = new Quote();
            dataFile.seek(fileOffset);
            dayNumber = readStreamInt() - 62092;
            currentQuote.open = readStreamFloat();
            // Rounds to cents and floors the value at AppState.minPrice: 12.3456 × 100 = 1234.56
            // rounds to 1235, giving 12.35.
            currentQuote.open = (double)(Math.round(currentQuote.open * 100.0)) / 100.0;
            currentQuote.open = Math.max(currentQuote.open, AppState.minPrice);
            currentQuote.high = readStreamFloat();
            currentQuote.high = (double)(Math.round(currentQuote.high * 100.0)) / 100.0;
            currentQuote.high = Math.max(currentQuote.high, AppState.minPrice);
            // dayNumber counts days from the Java epoch, so multiplying by 86400000 ms gives
            // midnight UTC of that day.
            currentQuote.date = new Date(dayNumber * 86400000L);
            currentQuote.index = loopIndex;
        } catch (Exception ex) {
            ex.printStackTrace();
            currentQuote = null;
        } finally {
            if (indexFile != null) {
                try {
                    indexFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                    currentQuote = null;
                }
            }
        }
        if (currentQuote == null) {
            AppState.selectedQuote = null;
            AppState.selectedDay = 0;
            return false;
        } else {
            AppState.selectedQuote = currentQuote;
            AppState.selectedDay = dayNumber;
            return true;
        }
    }

    /**
     * Same steps as loadFromBase, against cotation<type>.dat, the file the 2010 series readers
     * use.
     */
    private static boolean loadFromCotation(String key, byte type) {
        if (!hasIndexEntry(key, type)) {
            return false;
        }
        currentQuote = null;
        indexFile = null;
        basePath = BackCall.cotationDirPath + "\\cotation";
        filePath = basePath + type + ".dat";
        try {
            indexFile = new RandomAccessFile(filePath, "r");
            dataFile = indexFile;
            loopIndex = currentEntry.count - 1;
            fileOffset = currentEntry.offset + loopIndex * entrySize;
            currentQuote = new Quote();
            dataFile.seek(fileOffset);
            dayNumber = readStreamInt() - 62092;
            currentQuote.open = readStreamFloat();
            currentQuote.open = (double)(Math.round(currentQuote.open * 100.0)) / 100.0;
            currentQuote.open = Math.max(currentQuote.open, AppState.minPrice);
            currentQuote.high = readStreamFloat();
            currentQuote.high = (double)(Math.round(currentQuote.high * 100.0)) / 100.0;
            currentQuote.high = Math.max(currentQuote.high, AppState.minPrice);
            currentQuote.date = new Date(dayNumber * 86400000L);
            currentQuote.index = loopIndex;
        } catch (Exception ex) {
            ex.printStackTrace();
            currentQuote = null;
        } finally {
            if (indexFile != null) {
                try {
                    indexFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                    currentQuote = null;
                }
            }
        }
        if (currentQuote == null) {
            AppState.selectedQuote = null;
            AppState.selectedDay = 0;
            return false;
        } else {
            AppState.selectedQuote = currentQuote;
            AppState.selectedDay = dayNumber;
            return true;
        }
    }

    /**
     * Builds the 2010 table of one type from index<type>.dat, read as 112-byte records with the
     * entry offset and count ints at 88 and 92 and a 12-character code at 100. Keys are the
     * trimmed code plus " (type)", so code ABC of type 3 gives "ABC (3)"; a repeated code keeps
     * the last record.
     */
    private static TreeMap buildIndexMap(int type) {
        auxFile = null;
        currentEntry = null;
        basePath = BackCall.cotationDirPath + "\\index";
        filePath = basePath + type + ".dat";
        indexMap = new HashMap();

        try {
            auxFile = new RandomAccessFile(filePath, "r");
            dataFile = auxFile;
            // Integer division ignores a trailing partial record.
            recordCount = auxFile.length() / recordSize;

            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                currentEntry = new IhmElement();
                dataFile.seek(recordIndex * recordSize + 88);
                currentEntry.offset = readStreamInt();
                currentEntry.count = readStreamInt();
                currentEntry.index = (byte) type;
                dataFile.seek(recordIndex * recordSize + 88 + 12);
                lastText = readStreamString(12).trim() + " (" + type + ")";
                indexMap.put(lastText, currentEntry);
            }
        } catch (Exception ex) {
            // A read failure keeps the records gathered so far.
            ex.printStackTrace();
        } finally {
            if (auxFile != null) {
                try {
                    auxFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        // A missing or empty file leads to null, so the caller tries again on the next lookup.
        if (indexMap.size() == 0) {
            return null;
        }
        // Copying into a TreeMap sorts the keys.
        return new TreeMap(indexMap);
    }

    /**
     * Builds the 2017 index for one type, with one IhmElement per 240077-byte block in the type's
     * range. count is read at byte 73 of the block, and offset points at the first entry, at byte
     * 77.
     */
    private static TreeMap readIndexOffsets(int type) {
        auxFile = null;
        currentEntry = null;
        try {
            filePath = BackCall.cotationsFolderName;
            // fileType 1 reads the blocks from the .eur file, while the range list is read from
            // the .ind file named after the .cto file.
            if (fileType == 1) {
                filePath = BackCall.cotationsFolderName.replace(".cto", ".eur");
            }
            if (!(new File(filePath)).exists() || !(new File(BackCall.cotationsFolderName.replace(".cto", ".ind"))).exists()) {
                return null;
            }
            // The '=' in the prefix keeps IDX_3= from matching IDX_30=.
            indexKey = "IDX_" + String.valueOf(type) + "=";
            inputStream = new FileInputStream(BackCall.cotationsFolderName.replace(".cto", ".ind"));
            if (inputStream == null) {
                return null;
            }
            streamReader = new InputStreamReader(inputStream);
            lineReader = new BufferedReader(streamReader);
            startOffset = -1;
            endOffset = -1;
            // Finds the type's start line, then takes the next line's value as its end; the
            // [PARAM_MARCHE] section ends the search. A type listed last before that section keeps
            // endOffset at −1 and yields null.
            while ((currentLine = lineReader.readLine()) != null && !currentLine.startsWith("[PARAM_MARCHE]")) {
                if (startOffset >= 0) {
                    endOffset = Long.parseLong(currentLine.substring(currentLine.indexOf("=") + 1));
                    break;
                }
                if (currentLine.startsWith(indexKey)) {
                    startOffset = Long.parseLong(currentLine.substring(indexKey.length()));
                }
            }
            lineReader.close();
            lineReader = null;
            if (startOffset < 0 || endOffset < 0 || startOffset >= endOffset) {
                return null;
            }
            indexMap = new HashMap();
            auxFile = new RandomAccessFile(filePath, "r");
            dataFile = auxFile;
            // A range of 480154 bytes gives 2 blocks; a partial trailing block is skipped.
            recordCount = (endOffset - startOffset) / bufferSize;
            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                currentEntry = new IhmElement();
                dataFile.seek(startOffset + recordIndex * bufferSize + 4);
                lastText = readStreamString(15).trim() + " (" + type + ")";
                dataFile.seek(startOffset + recordIndex * bufferSize + 4 + 69);
                currentEntry.count = readStreamInt();
                // 4 + 69 + 4 = 77, the first entry after the count int.
                currentEntry.offset = startOffset + recordIndex * bufferSize + 4 + 69 + 4;
                currentEntry.index = (byte) type;
                indexMap.put(lastText, currentEntry);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (lineReader != null) {
                try {
                    lineReader.close();
                    lineReader = null;
                } catch (IOException ex) {
                    Logger.getLogger(IhmCotation.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (auxFile != null) {
                try {
                    auxFile.close();
                    auxFile = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        if (indexMap.size() == 0) {
            return null;
        }
        return new TreeMap(indexMap);
    }

    /**
     * Finds the type's byte range in the .ind file the same way readIndexOffsets does, and parses
     * every block of it through loadRecords, returning the key-to-series table or null. It reads
     * cotationsFolderName regardless of fileType.
     */
    private static TreeMap readParamTable(int type) {
        try {
            filePath = BackCall.cotationsFolderName;
            if (!(new File(filePath)).exists() || !(new File(filePath.replace(".cto", ".ind"))).exists()) {
                return null;
            }
            indexKey = "IDX_" + String.valueOf(type) + "=";
            inputStream = new FileInputStream(filePath.replace(".cto", ".ind"));
            if (inputStream == null) {
                return null;
            }
            streamReader = new InputStreamReader(inputStream);
            lineReader = new BufferedReader(streamReader);
            startOffset = -1;
            endOffset = -1;
            while ((currentLine = lineReader.readLine()) != null && !currentLine.startsWith("[PARAM_MARCHE]")) {
                if (startOffset >= 0) {
                    endOffset = Long.parseLong(currentLine.substring(currentLine.indexOf("=") + 1));
                    break;
                }
                if (currentLine.startsWith(indexKey)) {
                    startOffset = Long.parseLong(currentLine.substring(indexKey.length()));
                }
            }
            lineReader.close();
            lineReader = null;
            if (startOffset < 0 || endOffset < 0 || startOffset >= endOffset) {
                return null;
            }
            dataFile = new RandomAccessFile(filePath, "r");
            recordCount = (endOffset - startOffset) / bufferSize;
            loadRecords(type);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (lineReader != null) {
                try {
                    lineReader.close();
                    lineReader = null;
                } catch (IOException ex) {
                    Logger.getLogger(IhmCotation.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (dataFile != null) {
                try {
                    dataFile.close();
                    dataFile = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return paramMap;
    }

    /**
     * Same range lookup, but loadOffsets records only each block's start position under its key,
     * without parsing entries; getMap later reads single blocks from those positions. The data
     * file follows fileType, as in readIndexOffsets.
     */
    private static TreeMap readOffsetTable(int type) {
        try {
            filePath = BackCall.cotationsFolderName;
            if (fileType == 1) {
                filePath = BackCall.cotationsFolderName.replace(".cto", ".eur");
            }
            if (!(new File(filePath)).exists() || !(new File(BackCall.cotationsFolderName.replace(".cto", ".ind"))).exists()) {
                return null;
            }
            indexKey = "IDX_" + String.valueOf(type) + "=";
            inputStream = new FileInputStream(BackCall.cotationsFolderName.replace(".cto", ".ind"));
            if (inputStream == null) {
                return null;
            }
            streamReader = new InputStreamReader(inputStream);
            lineReader = new BufferedReader(streamReader);
            startOffset = -1;
            endOffset = -1;
            while ((currentLine = lineReader.readLine()) != null && !currentLine.startsWith("[PARAM_MARCHE]")) {
                if (startOffset >= 0) {
                    endOffset = Long.parseLong(currentLine.substring(currentLine.indexOf("=") + 1));
                    break;
                }
                if (currentLine.startsWith(indexKey)) {
                    startOffset = Long.parseLong(currentLine.substring(indexKey.length()));
                }
            }
            lineReader.close();
            lineReader = null;
            if (startOffset < 0 || endOffset < 0 || startOffset >= endOffset) {
                return null;
            }
            dataFile = new RandomAccessFile(filePath, "r");
            recordCount = (endOffset - startOffset) / bufferSize;
            loadOffsets(type);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (lineReader != null) {
                try {
                    lineReader.close();
                    lineReader = null;
                } catch (IOException ex) {
                    Logger.getLogger(IhmCotation.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (dataFile != null) {
                try {
                    dataFile.close();
                    dataFile = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return offsetMap;
    }

    /**
     * Reads the day number, open and high of the entry at offset into a new IhmItem; dataFile must
     * already be open.
     */
    private static IhmItem readDayRecord(long offset) throws IOException {
        IhmItem record = new IhmItem();
        dataFile.seek(offset);
        record.day = readStreamInt() - 62092;
        record.quote.open = readStreamFloat();
        record.quote.open = (double)(Math.round(record.quote.open * 100.0)) / 100.0;
        record.quote.open = Math.max(record.quote.open, AppState.minPrice);
        record.quote.high = readStreamFloat();
        record.quote.high = (double)(Math.round(record.quote.high * 100.0)) / 100.0;
        record.quote.high = Math.max(record.quote.high, AppState.minPrice);
        record.quote.date = new Date(record.day * 86400000L);
        return record;
    }

    /**
     * Single-record form of the buildIndexMap loop: baseOffset is the start of a 112-byte record,
     * and the entry goes into the shared indexMap, which must already exist.
     */
    private static void readIndexEntry(long baseOffset, int type) throws IOException {
        currentEntry = new IhmElement();
        dataFile.seek(baseOffset + 88);
        currentEntry.offset = readStreamInt();
        currentEntry.count = readStreamInt();
        currentEntry.index = (byte) type;
        dataFile.seek(baseOffset + 88 + 12);
        lastText = readStreamString(12).trim() + " (" + type + ")";
        indexMap.put(lastText, currentEntry);
    }

    /**
     * Single-block form of the readIndexOffsets loop; the stored offset is 77 bytes past
     * baseOffset, where the first entry begins.
     */
    private static void readEntryHeader(long baseOffset, int type) throws IOException {
        currentEntry = new IhmElement();
        dataFile.seek(baseOffset + 4);
        lastText = readStreamString(15).trim() + " (" + type + ")";
        dataFile.seek(baseOffset + 4 + 69);
        currentEntry.count = readStreamInt();
        currentEntry.offset = baseOffset + 4 + 69 + 4;
        currentEntry.index = (byte) type;
        indexMap.put(lastText, currentEntry);
    }

    /**
     * Parses every block from startOffset to endOffset into paramMap, one series per key;
     * readParamTable opens dataFile and sets both offsets first. A block that fails to parse, or
     * AppState.hasStatusKo() reporting a stop, makes the whole result null.
     */
    private static void loadRecords(int type) {
        try {
            paramMap = new TreeMap();
            recordBuffer = new byte[bufferSize];
            position = startOffset;
            while (position < endOffset) {
                if (AppState.hasStatusKo()) {
                    paramMap = null;
                    return;
                }
                dataFile.seek(position);
                // The whole block goes into recordBuffer for parseRecords, while the code is read
                // again from the file at byte 4.
                dataFile.read(recordBuffer);
                dataFile.seek(position + 4);
                lastText = readStreamString(15).trim() + " (" + type + ")";
                parseRecords();
                if (seriesMap == null) {
                    paramMap = null;
                    return;
                }
                paramMap.put(lastText, seriesMap);
                position += bufferSize;
            }
            // The range must be a whole number of blocks: a 480160-byte range runs a third step
            // and ends 720231 bytes past the start, so the table is dropped.
            if (position != endOffset) {
                paramMap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            seriesMap = null;
            paramMap = null;
        }
    }

    /**
     * Records the start of each block of the range under its key without reading entries. A stop
     * request breaks the loop before position reaches endOffset, so the check below discards the
     * table in that case too.
     */
    private static void loadOffsets(int type) {
        try {
            offsetMap = new TreeMap();
            position = startOffset;
            while (position < endOffset) {
                if (AppState.hasStatusKo()) {
                    paramMap = null;
                    break;
                }
                dataFile.seek(position + 4);
                lastText = readStreamString(15).trim() + " (" + type + ")";
                offsetMap.put(lastText, position);
                position += bufferSize;
            }
            if (position != endOffset) {
                offsetMap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            offsetMap = null;
        }
    }

    /**
     * Decodes 4 little-endian bytes of recordBuffer at bufferPos without moving bufferPos; callers
     * step it themselves.
     */
    private static int readInt() {
        System.arraycopy(recordBuffer, bufferPos, intBytes, 0, 4);
        System.arraycopy(recordBuffer, bufferPos, intBytes, 0, 4);
        byteBuffer = ByteBuffer.wrap(intBytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getInt();
    }

    private static float readFloat() {
        System.arraycopy(recordBuffer, bufferPos, intBytes, 0, 4);
        byteBuffer = ByteBuffer.wrap(intBytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getFloat();
    }

    /**
     * ISO-8859-1 maps each byte to one char, so the result keeps all 50 characters, padding
     * included.
     */
    private static String readName() throws UnsupportedEncodingException {
        System.arraycopy(recordBuffer, bufferPos, nameBytes, 0, 50);
        lastText = new String(nameBytes, "8859_1");
        return lastText;
    }

    /**
     * Same decoding for the 15-byte code.
     */
    private static String readCode() throws UnsupportedEncodingException {
        System.arraycopy(recordBuffer, bufferPos, codeBytes, 0, 15);
        lastText = new String(codeBytes, "8859_1");
        return lastText;
    }

    /**
     * Turns the block in recordBuffer into seriesMap, from day number to Quote; any failure leaves
     * seriesMap null. Every field is taken at a fixed offset set through bufferPos.
     */
    private static void parseRecords() {
        try {
            if (recordBuffer == null) {
                throw new Exception();
            }
            // The code at 4 and the name at 19 are decoded, but neither is put into seriesMap.
            bufferPos = 4;
            System.arraycopy(recordBuffer, bufferPos, codeBytes, 0, 15);
            lastText = new String(codeBytes, "8859_1");
            bufferPos = 19;
            System.arraycopy(recordBuffer, bufferPos, nameBytes, 0, 50);
            lastText = new String(nameBytes, "8859_1");
            bufferPos = 73;
            entryCount = readInt();
            seriesMap = new TreeMap();
            loopIndex = 0;
            while (loopIndex < entryCount) {
                // Entry i starts at 77 + 24i; for i = 2 that is 125, with open at 129, high at
                // 133, low at 137 and close at 141.
                bufferPos = 77 + loopIndex * RECORD_LENGTH;
                currentQuote = new Quote();
                dayNumber = readInt() - 62092;
                currentQuote.date = new Date(dayNumber * 86400000L);
                bufferPos += 4;
                currentQuote.open = readFloat();
                currentQuote.open = (double)(Math.round(currentQuote.open * 100.0)) / 100.0;
                currentQuote.open = Math.max(currentQuote.open, AppState.minPrice);
                bufferPos += 4;
                currentQuote.high = readFloat();
                currentQuote.high = (double)(Math.round(currentQuote.high * 100.0)) / 100.0;
                currentQuote.high = Math.max(currentQuote.high, AppState.minPrice);
                bufferPos += 4;
                currentQuote.low = readFloat();
                currentQuote.low = (double)(Math.round(currentQuote.low * 100.0)) / 100.0;
                currentQuote.low = Math.max(currentQuote.low, AppState.minPrice);
                bufferPos += 4;
                currentQuote.close = readFloat();
                currentQuote.close = (double)(Math.round(currentQuote.close * 100.0)) / 100.0;
                currentQuote.close = Math.max(currentQuote.close, AppState.minPrice);
                currentQuote.index = loopIndex;
                // A repeated day overwrites the earlier quote.
                seriesMap.put(dayNumber, currentQuote);
                loopIndex++;
            }
            // Flags in AppState that a block has been parsed.
            AppState.dataLoaded = 1;
        } catch (Exception ex) {
            Logger.getLogger(CotationUpdater.class.getName()).log(Level.SEVERE, null, ex);
            seriesMap = null;
        }
    }

    // Reads a little-endian float from the data file
    private static float readStreamFloat() throws IOException {
        counter = 0;
        bitShift = 0;
        while (bitShift < 32) {
            // The mask stops sign extension of each byte, and byte k fills bits 8k to 8k + 7.
            counter |= (dataFile.readByte() & 0xFF) << bitShift;
            bitShift += 8;
        }
        return Float.intBitsToFloat(counter);
    }

    // Reads a little-endian int from the data file
    private static int readStreamInt() throws IOException {
        // RandomAccessFile.readInt is big-endian, so swapping the bytes gives the little-endian
        // value: bytes 01 00 00 00 read as 0x01000000 and become 1.
        counter = Integer.reverseBytes(dataFile.readInt());
        return counter;
    }

    /**
     * Reads count bytes as chars, one per byte; at end of file read returns −1, which becomes char
     * 0xFFFF. It uses the shared loopIndex as its counter, so it must not run inside a loop driven
     * by loopIndex.
     */
    private static String readStreamString(int count) throws IOException {
        lastText = "";
        for (loopIndex = 1; loopIndex <= count; loopIndex++) {
            lastText += (char)dataFile.read();
        }
        return lastText;
    }

    /**
     * Reads count entries of the 2010 cotation<type>.dat file from offset, 24 bytes apart; if a
     * read fails, the remaining slots stay null.
     */
    private static IhmItem[] readDayRecords(int offset, int count, int type) {
        indexFile = null;
        basePath = BackCall.cotationDirPath + "\\cotation";
        filePath = basePath + type + ".dat";
        IhmItem[] result = new IhmItem[count];
        try {
            indexFile = new RandomAccessFile(filePath, "r");
            dataFile = indexFile;
            for (loopIndex = 0; loopIndex < count; loopIndex++) {
                result[loopIndex] = readDayRecord(offset + loopIndex * entrySize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (indexFile != null) {
                try {
                    indexFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return result;
    }

    private static void reserved() {
    }

    /**
     * Reads count entries from offset in the layout's data file; type names the 2010 file and is
     * not used for 2017.
     */
    private static TreeMap buildSeries(long offset, int count, int type) {
        switch (formatVersion) {
            case 2010: {
                return readSeriesFromCotation(offset, count, type);
            }
            case 2017: {
                return readSeriesMap(offset, count);
            }
            default:
                return null;
        }
    }

    /**
     * Reads count 24-byte entries straight from the 2017 data file. It returns null only when the
     * file is missing; after a read error the quotes read so far are still returned.
     */
    private static TreeMap readSeriesMap(long offset, int count) {
        HashMap tempMap = new HashMap();
        indexFile = null;
        try {
            filePath = BackCall.cotationsFolderName;
            if (!(new File(filePath)).exists()) {
                return null;
            }
            indexFile = new RandomAccessFile(filePath, "r");
            dataFile = indexFile;
            for (loopIndex = 0; loopIndex < count; loopIndex++) {
                fileOffset = loopIndex * entrySize + offset;
                currentQuote = new Quote();
                dataFile.seek(fileOffset);
                dayNumber = readStreamInt() - EPOCH_DAY_OFFSET;
                currentQuote.date = new Date(dayNumber * 86400000L);
                currentQuote.open = readStreamFloat();
                currentQuote.open = (double)(Math.round(currentQuote.open * 100.0)) / 100.0;
                currentQuote.open = Math.max(currentQuote.open, AppState.minPrice);
                currentQuote.high = readStreamFloat();
                currentQuote.high = (double)(Math.round(currentQuote.high * 100.0)) / 100.0;
                currentQuote.high = Math.max(currentQuote.high, AppState.minPrice);
                currentQuote.low = readStreamFloat();
                currentQuote.low = (double)(Math.round(currentQuote.low * 100.0)) / 100.0;
                currentQuote.low = Math.max(currentQuote.low, AppState.minPrice);
                currentQuote.close = readStreamFloat();
                currentQuote.close = (double)(Math.round(currentQuote.close * 100.0)) / 100.0;
                currentQuote.close = Math.max(currentQuote.close, AppState.minPrice);
                currentQuote.index = loopIndex;
                tempMap.put(dayNumber, currentQuote);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (indexFile != null) {
                try {
                    indexFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Copying sorts the quotes by day number.
        return new TreeMap(tempMap);
    }

    /**
     * The 2010 counterpart, reading cotation<type>.dat; the returned map holds the quotes read
     * before any error.
     */
    private static TreeMap readSeriesFromCotation(long offset, int count, int type) {
        HashMap tempMap = new HashMap();
        indexFile = null;
        basePath = BackCall.cotationDirPath + "\\cotation";
        filePath = basePath + type + ".dat";
        try {
            indexFile = new RandomAccessFile(filePath, "r");
            dataFile = indexFile;
            for (loopIndex = 0; loopIndex < count; loopIndex++) {
                fileOffset = loopIndex * entrySize + offset;
                currentQuote = new Quote();
                dataFile.seek(fileOffset);
                dayNumber = readStreamInt() - 62092;
                currentQuote.open = readStreamFloat();
                currentQuote.open = (double)(Math.round(currentQuote.open * 100.0)) / 100.0;
                currentQuote.open = Math.max(currentQuote.open, AppState.minPrice);
                currentQuote.high = readStreamFloat();
                currentQuote.high = (double)(Math.round(currentQuote.high * 100.0)) / 100.0;
                currentQuote.high = Math.max(currentQuote.high, AppState.minPrice);
                currentQuote.low = readStreamFloat();
                currentQuote.low = (double)(Math.round(currentQuote.low * 100.0)) / 100.0;
                currentQuote.low = Math.max(currentQuote.low, AppState.minPrice);
                currentQuote.close = readStreamFloat();
                currentQuote.close = (double)(Math.round(currentQuote.close * 100.0)) / 100.0;
                currentQuote.close = Math.max(currentQuote.close, AppState.minPrice);
                currentQuote.date = new Date(dayNumber * 86400000L);
                currentQuote.index = loopIndex;
                tempMap.put(dayNumber, currentQuote);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (indexFile != null) {
                try {
                    indexFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(IhmFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return new TreeMap(tempMap);
    }

    /**
     * Walks the header and first two entries of a fixed database file: a 4-byte int, a 15-byte
     * code, a 50-byte name and two ints, then entries of a day int and five floats. The formatted
     * dates are not kept, so the method only exercises the readers.
     */
    private static void dumpDatabase() throws IOException {
        int currentDay = 0, currentDate = 0;
        dataFile = null;
        databasePath = "D:\\work\\acme\\dev\\ISO\\evol\\database\\belgique.dat";
        try {
            try {
                dataFile = new RandomAccessFile(databasePath, "r");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dataFile.seek(0);
            // 4 + 15 + 50 = 69 header bytes come before the two ints at 69 and 73, so the first
            // entry starts at 77, as in a 2017 block.
            readStreamInt();
            lastText = readStreamString(15);
            lastText = readStreamString(50);
            readStreamInt();
            readStreamInt();
            currentDate = readStreamInt();
            currentDay = currentDate - 62092;
            BacktestParamFile.formatDate(new Date(currentDay * 86400000L));
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            currentDate = readStreamInt();
            currentDay = currentDate - 62092;
            BacktestParamFile.formatDate(new Date(currentDay * 86400000L));
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
        } finally {
            if (dataFile != null) {
                dataFile.close();
            }
        }
    }

    /**
     * Same walk as dumpDatabase, run from the command line; args is not used.
     */
    public static void main(String[] args) throws IOException {
        int startDay = 0, endDay = 0;
        dataFile = null;
        databasePath = "D:\\work\\acme\\dev\\ISO\\evol\\database\\belgique.dat";
        try {
            try {
                dataFile = new RandomAccessFile(databasePath, "r");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dataFile.seek(0);
            readStreamInt();
            lastText = readStreamString(15);
            lastText = readStreamString(50);
            readStreamInt();
            readStreamInt();
            startDay = readStreamInt() - 62092;
            BacktestParamFile.formatDate(new Date(startDay * 86400000L));
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            endDay = readStreamInt() - 62092;
            BacktestParamFile.formatDate(new Date(endDay * 86400000L));
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
            readStreamFloat();
        } finally {
            if (dataFile != null) {
                dataFile.close();
            }
        }
    }

    /**
     * Must be set to 2010 or 2017 before any loader runs; the caches are not cleared here.
     */
    public static void setFormatVersion(int ver) {
        formatVersion = ver;
    }

    public static int getFormatVersion() {
        return formatVersion;
    }
}
