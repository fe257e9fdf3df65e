/*
 * A lazily created singleton holding six lists of file-name suffixes, each filled once by the
 * constructor from CipherStrings.decrypt results. Callers get the shared instance through
 * getInstance and test a file name against the first, second or third list. Each test lowercases
 * both the name and every suffix, so matching ignores case. isAllowed checks the lowercased name
 * against two further suffixes built inline and rejects names ending in either. Entries are only
 * appended while a list is empty, so running a populate method again does not duplicate entries.
 */
package app.download.util;

import java.util.ArrayList;

import app.ids.CipherStrings;

public class ExtensionFilter {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static ExtensionFilter instance;
    /**
     * All six lists are created empty here, so the null checks in the populate methods only act if
     * a field is later set to null.
     */
    private ArrayList<String> secondSuffixes = new ArrayList<>();
    private ArrayList<String> firstSuffixes = new ArrayList<>();
    private ArrayList<String> thirdSuffixes = new ArrayList<>();
    private ArrayList<String> fourthSuffixes = new ArrayList<>();
    private ArrayList<String> fifthSuffixes = new ArrayList<>();
    private ArrayList<String> sixthSuffixes = new ArrayList<>();

    /**
     * Each populate method touches only its own list, so the order of these calls does not change
     * the results.
     */
    private ExtensionFilter() {
        populateFirstSuffixes();
        populateSecondSuffixes();
        populateThirdSuffixes();
        populateFourthSuffixes();
        populateFifthSuffixes();
        populateSixthSuffixes();
    }

    public static ExtensionFilter getInstance() {
        if (instance == null) {
            instance = new ExtensionFilter();
        }
        return instance;
    }

    /**
     * Creates the list if it is null, then adds 13 suffixes only when it is empty, so a repeat
     * call leaves the contents unchanged.
     */
    private void populateFirstSuffixes() {
        if (firstSuffixes == null) {
            firstSuffixes = new ArrayList();
        }
        if (firstSuffixes.size() == 0) {
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
            firstSuffixes.add(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Same guard as the first list. It adds nine suffixes to an empty list.
     */
    private void populateSecondSuffixes() {
        if (secondSuffixes == null) {
            secondSuffixes = new ArrayList();
        }
        if (secondSuffixes.size() == 0) {
            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));

            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));
            secondSuffixes.add(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Same guard. It adds five suffixes.
     */
    private void populateThirdSuffixes() {
        if (thirdSuffixes == null) {
            thirdSuffixes = new ArrayList();
        }
        if (thirdSuffixes.size() == 0) {
            thirdSuffixes.add(CipherStrings.decrypt("", ""));
            thirdSuffixes.add(CipherStrings.decrypt("", ""));
            thirdSuffixes.add(CipherStrings.decrypt("", ""));
            thirdSuffixes.add(CipherStrings.decrypt("", ""));
            thirdSuffixes.add(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Adds a single suffix when the list is empty. When the field is null, it returns with nothing
     * added.
     */
    private void populateFourthSuffixes() {
        if (fourthSuffixes == null) {
            return;
        }
        if (fourthSuffixes.size() == 0) {
            fourthSuffixes.add(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Same guard. It adds two suffixes.
     */
    private void populateFifthSuffixes() {
        if (fifthSuffixes == null) {
            fifthSuffixes = new ArrayList();
        }
        if (fifthSuffixes.size() == 0) {
            fifthSuffixes.add(CipherStrings.decrypt("", ""));
            fifthSuffixes.add(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Same guard. It adds eleven suffixes.
     */
    private void populateSixthSuffixes() {
        if (sixthSuffixes == null) {
            sixthSuffixes = new ArrayList();
        }
        if (sixthSuffixes.size() == 0) {
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
            sixthSuffixes.add(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Returns true at the first suffix the lowercased name ends with, and false after the whole
     * list. A null fileName throws NullPointerException before any comparison.
     */
    public boolean endsWithFirstSuffix(String fileName) {
        for (String extension : firstSuffixes) {
            if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same case-insensitive ends-with test, run against the third list.
     */
    public boolean endsWithThirdSuffix(String fileName) {
        for (String extension : thirdSuffixes) {
            if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same case-insensitive ends-with test, run against the second list.
     */
    public boolean endsWithSecondSuffix(String fileName) {
        for (String extension : secondSuffixes) {
            if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the file name is lowercased; the two suffixes are compared exactly as
     * CipherStrings.decrypt returns them. A suffix holding an upper-case letter can therefore
     * never match, and such a name is allowed.
     */
    public boolean isAllowed(String fileName) {
        return !fileName.toLowerCase().endsWith(CipherStrings.decrypt("", "")) && !fileName.toLowerCase().endsWith(CipherStrings.decrypt("", ""));
    }
}
