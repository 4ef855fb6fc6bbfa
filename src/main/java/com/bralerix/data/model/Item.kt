package com.bralerix.data.model

/** One row of a feed list; each kind of row is a subclass. */
abstract class Item
