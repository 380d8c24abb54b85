/*
 * Keeps a Runtime in a public final field, so callers run commands through shell.
 */
package com.tellarix.system.util;

/**
 * 执行shell命令用的Runtime
 */
public class LinuxFileCommand {

	public final Runtime shell;

	public LinuxFileCommand(Runtime runtime) {
		shell = runtime;
	}
}
