package p1

typealias c_2<R> = Function<R>
