/*
 * Declares a checked exception type with no members of its own.
 */
package com.ixvonia.cloudsim.exceptionhandle;

public class CloudException extends Exception{
}
