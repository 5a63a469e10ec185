/*
 * Plays two roles chosen by kind. Kind 4 limits a container's lookups to the dependencies one
 * component declared. Its constructor sorts those declarations into sets, and each lookup method
 * checks the matching set before passing the request to the container, throwing B0.c_2 for an
 * undeclared one. Kind 3 is described only by toString, which reports the sizes of five converter
 * groups.
 */
package com.dalrilix.kedaimaster.managers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Library roles of ApiClient that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ApiClient and out of the build.
final class ApiClientLibraryRoles {
    public ApiClient() {
        // In this kind, toString reads primary, secondary, tertiary, pool and handler as converter
        // groups rather than as sets.
        this.kind = 3;
    }

    @Override
    public final Object g(Y2.r_2 dependency) {
        // Direct lookups check primary, Provider lookups check secondary, Provider-of-Set lookups
        // check pool and Set lookups check tertiary. The kind 4 constructor fills all four sets.
        if (!((Set) primary).contains(dependency)) {
            String str = "Attempting to request an undeclared dependency " + dependency + ".";
            throw new B0.c_2(str);
        }
        return ((Y2.c_2) handler).g(dependency);
    }

    @Override
    public final k3.a_2 f(Y2.r_2 dependency) {
        if (!((Set) secondary).contains(dependency)) {
            String str = "Attempting to request an undeclared dependency Provider<" + dependency + ">.";
            throw new B0.c_2(str);
        }
        return ((Y2.c_2) handler).f(dependency);
    }

    @Override
    public final k3.a_2 e(Y2.r_2 dependency) {
        if (!((Set) pool).contains(dependency)) {
            String str = "Attempting to request an undeclared dependency Provider<Set<" + dependency + ">>.";
            throw new B0.c_2(str);
        }
        return ((Y2.c_2) handler).e(dependency);
    }

    /**
     * Class lookup uses the direct set. h3.b_2 is in that set whenever the component publishes
     * events (see the kind 4 constructor), and for it the container's publisher is returned
     * wrapped in a Y2.s_2 that passes on only the component's published events.
     */
    @Override
    public final Object b(Class clazz) {
        if (!((Set) primary).contains(Y2.r_2.a(clazz))) {
            String str = "Attempting to request an undeclared dependency " + clazz + ".";
            throw new B0.c_2(str);
        }
        Object dependency = ((Y2.c_2) handler).b(clazz);
        if (!clazz.equals(h3.b_2.class)) {
            return dependency;
        }
        // Publishers are handed out wrapped in a restricted one
        h3.b_2 publisher = (h3.b_2) dependency;
        return new Y2.s_2(publishedEvents, publisher);
    }

    @Override
    public final k3.a_2 c(Class clazz) {
        // A Provider lookup by class turns the class into its dependency key and then goes through
        // f, with the same secondary-set check.
        return f(Y2.r_2.a(clazz));
    }

    @Override
    public final Set d(Y2.r_2 dependency) {
        // Set<T> requests pass only for injection 0 declarations of type 2, which the constructor
        // puts in tertiary.
        if (((Set) tertiary).contains(dependency)) {
            return ((Y2.c_2) handler).d(dependency);
        }
        throw new B0.c_2("Attempting to request an undeclared dependency Set<" + dependency + ">." );
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 3:
                // Prints each group's converter array length in the order instant, partial,
                // duration, period, interval, for example "ConverterManager[3 instant,...]".
                return "ConverterManager[" + ((X4.b_2[]) ((com.dalrilix.kedaimaster.utils.ConverterGroup) this.primary).converters).length + " instant," + ((X4.b_2[]) ((com.dalrilix.kedaimaster.utils.ConverterGroup) this.secondary).converters).length + " partial," + ((X4.b_2[]) ((com.dalrilix.kedaimaster.utils.ConverterGroup) this.tertiary).converters).length + " duration," + ((X4.b_2[]) ((com.dalrilix.kedaimaster.utils.ConverterGroup) this.pool).converters).length + " period," + ((X4.b_2[]) ((com.dalrilix.kedaimaster.utils.ConverterGroup) this.handler).converters).length + " interval]";
        }
    }

    // The kind 4 component's published events, the only ones its publisher passes on
    public Set publishedEvents;

    public ApiClient(Y2.b_2 component, Y2.c_2 container) {
        this.kind = 4;
        HashSet directDependencies = new HashSet();
        HashSet providerDependencies = new HashSet();
        HashSet deferredDependencies = new HashSet();
        HashSet setDependencies = new HashSet();
        HashSet providerSetDependencies = new HashSet();
        Set dependencies = component.c;
        Set publishedEvents = component.g;
        // Each declaration is sorted by injection c and type b. Injection 0 with type 2 goes to
        // the set group, and other injection 0 declarations go to direct. Injection 2 goes to
        // deferred. Any other injection goes to provider-set when its type is 2, and to provider
        // otherwise.
        for (Y2.j_2 dependency : (Set<Y2.j_2>) dependencies) {
            int injection = dependency.c;
            int type = dependency.b;
            boolean isDirect = injection == 0;
            Y2.r_2 dependencyInterface = dependency.a;
            if (isDirect) {
                if (type == 2) {
                    setDependencies.add(dependencyInterface);
                } else {
                    directDependencies.add(dependencyInterface);
                }
            } else if (injection == 2) {
                deferredDependencies.add(dependencyInterface);
            } else if (type == 2) {
                providerSetDependencies.add(dependencyInterface);
            } else {
                providerDependencies.add(dependencyInterface);
            }
        }
        // A component that publishes any event gets an implicit direct dependency on h3.b_2, so
        // that b() can hand back its wrapped publisher.
        if (!publishedEvents.isEmpty()) {
            directDependencies.add(Y2.r_2.a(h3.b_2.class));
        }
        this.primary = Collections.unmodifiableSet(directDependencies);
        this.secondary = Collections.unmodifiableSet(providerDependencies);
        Collections.unmodifiableSet(deferredDependencies);
        this.tertiary = Collections.unmodifiableSet(setDependencies);
        this.pool = Collections.unmodifiableSet(providerSetDependencies);
        // Every lookup that passes its set check is delegated to this container.
        this.handler = container;
        this.publishedEvents = publishedEvents;
    }
}
