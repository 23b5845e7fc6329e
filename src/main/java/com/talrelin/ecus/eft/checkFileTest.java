/*
 * Runs the static checkFile.check with a configuration file, a dictionary file, file type "12" and
 * a data file, then prints the result.
 */
package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.cudata.CUCheckResult;

public class checkFileTest {
    public static void main(String[] args) {
        CUCheckResult result = checkFile.check("d:\\eft\\validator.xml",
                          "d:\\eft\\dic.xml",
                          "12",
                          "d:\\eft\\tt.txt");
        result.dump(System.out, " ");
    }
}
