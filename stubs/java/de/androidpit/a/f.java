/*
 * Stand-in for the licence server and its client library (not available here). It always
 * refuses; no key is made and nothing here stores a licence.
 */
package de.androidpit.a;

// Licence answers: d() licensed, e() not licensed, f() error.
public interface f {
	void d();

	void e();

	void f();
}
