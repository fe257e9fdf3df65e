/*
 * Names two error-handling policies, discard and recover, as plain constants.
 */
package logging;

public enum ErrorPolicy
{
	OnErrorDiscard, OnErrorRecover
}
