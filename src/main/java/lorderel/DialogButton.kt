/*
 * Pairs a button label with the action ListDialog runs when it is tapped.
 */
package lorderel

class DialogButton(val text: String, val onClick: () -> Unit)
