/*
 * Three outcomes a parse can report: Invalid, Success or Failure.
 */
package printer.port;

public enum ParseResult
{
	Invalid,

	Success,

	Failure
}
