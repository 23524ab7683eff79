/*
 * An empty class that declares no fields or methods.
 */
package com.veltatro.config;

public class Constants {
}
