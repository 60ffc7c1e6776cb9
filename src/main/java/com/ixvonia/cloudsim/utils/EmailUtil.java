package com.ixvonia.cloudsim.utils;

public class EmailUtil {
    public static String toCompanyEmail(String inputEmail) {
        if (inputEmail.contains("@")){
            return inputEmail.substring(0,inputEmail.indexOf("@"))+inputEmail.substring(inputEmail.indexOf("@")+1,inputEmail.length())+"@corp.example";

        }else {
            return inputEmail+"@corp.example";

        }
    }
}
