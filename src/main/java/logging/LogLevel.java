/*
 * Declares log levels in order from debug through error, with none last.
 */
package logging;

public enum LogLevel
{
	LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
