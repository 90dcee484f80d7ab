// Stand-in for a class of the pen vendor's SDK (com.galvero.*), which can't be had here: the plain
// point (a = x, b = y) that the project's own VectorUtils reads; written from VectorUtils' calls.
package com.galvero.pen.mod;

class a {
    double a;
    double b;
}
