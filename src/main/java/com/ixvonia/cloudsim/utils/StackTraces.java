/*
 * Renders an exception and its cause chain as one text block, with the deepest cause first and
 * each wrapper after it under a "Wrapped by:" line. getFullStackTrace collects the chain and gets
 * each throwable's own frame lines from getStackTraceLines. It then uses removeCommonFrames to
 * drop from each cause the trailing frames it shares with its wrapper, so shared frames print
 * once, under the outermost throwable.
 */
package com.ixvonia.cloudsim.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StackTraces {

    private static final String LINE_SEP = System.getProperty("line.separator");



    public static String getFullStackTrace(Throwable t) {
        // collect the cause chain, stopping at a cycle
        List<Throwable> al = new ArrayList<Throwable>(2);
        // The contains check stops at a cause cycle, so each distinct throwable is listed once,
        // with the outermost at index 0.
        while (t != null && !al.contains(t)) {
            al.add(t);
            t = t.getCause();
        }
        int topIndex = al.size();


        List<String> myList = new ArrayList<>();
        // Traces are read one step ahead: the wrapper's trace is loaded to trim prevTrace before
        // prevTrace is printed. For example, cause frames [a, b, main] and wrapper frames [x,
        // main] print as the cause, a, b, then Wrapped by, x, main.
        List<String> prevTrace = getStackTraceLines(al.get(topIndex - 1));
        for (int i = topIndex - 1; i >= 0; i--) {
            List<String> currTrace;
            if (i != 0) {
                currTrace = getStackTraceLines(al.get(i - 1));
                removeCommonFrames(prevTrace, currTrace);
            } else {
                currTrace=prevTrace;
            }
            if (i == topIndex - 1) {
                myList.add(al.get(i).toString());
            } else {
                myList.add(" Wrapped by: "+al.get(i).toString());
            }
            myList.addAll(prevTrace);
            prevTrace = currTrace;
        }
        StringBuilder stb=new StringBuilder();
        for (String myTrace: myList) {
            stb.append(myTrace).append(LINE_SEP);
        }
        return stb.toString();
    }

    private static List<String> getStackTraceLines(Throwable t) {
        StringWriter errors = new StringWriter();
        t.printStackTrace(new PrintWriter(errors, true));
        String stacktrace = errors.toString();
        // StringTokenizer treats each separator character as a delimiter and skips empty tokens,
        // so "\r\n" splits cleanly.
        final StringTokenizer st = new StringTokenizer(stacktrace, LINE_SEP);
        // Only the first run of frame lines is kept, and the first non-frame line after it, such
        // as "Caused by:", ends the scan.
        boolean isAtLine = false;
        List<String> myTrace = new ArrayList<>();
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            int index = line.indexOf("at");
            // check that what is before "at" is whitespace
            if (index == -1 || !line.substring(0, index).trim().isEmpty()) {
                if (isAtLine)
                    break;
            } else {
                isAtLine = true;
                myTrace.add(line);
            }
        }
        return myTrace;
    }

    private static void removeCommonFrames(List<String> causedTrace, List<String> wrapperTrace) {
        int causedIndex = causedTrace.size() - 1;
        int wrapperIndex = wrapperTrace.size() - 1;
        // Both lists are walked from the end in step. A removal at the current index leaves lower
        // indices unchanged, so the descending walk stays aligned.
        while (causedIndex >= 0 && wrapperIndex >= 0) {
            final String causedLine = causedTrace.get(causedIndex);
            final String wrapperLine = wrapperTrace.get(wrapperIndex);
            if (causedLine.equals(wrapperLine)) {
                causedTrace.remove(causedIndex);
            }
            --causedIndex;
            --wrapperIndex;
        }
    }

}
