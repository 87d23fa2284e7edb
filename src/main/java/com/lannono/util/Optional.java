package com.lannono.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Single value wrapper object.
 * <p>
 * <p>Additional methods that depend on the presence or absence of a contained value are provided,
 * such as {@link #orElse(Object) orElse()}
 * (return a default value if value not present).
 *
 * @param <T> the type of value
 */
@SuppressWarnings({"all"})
public final class Optional<T> {

        /**
         * Common instance for {@code empty()}.
         */
        private static final Optional<?> EMPTY = new Optional<>();

        /**
         * If non-null, the value; if null, indicates no value is present
         */
        private final T mValue;

        /**
         * Constructs an empty instance.
         */
        private Optional() {
                mValue = null;
        }

        /**
         * Constructs an instance with the value present.
         *
         * @param value the non-null value to be present
         */
        private Optional(@NonNull final T value) {
                // Rejects null, so only the shared empty instance ever holds a null value.
                mValue = Objects.requireNonNull(value);
        }

        /**
         * Returns an {@code Optional} with the specified present non-null value.
         *
         * @param <T>  the class of the value
         * @param value the value to be present, which must be non-null
         *
         * @return an {@code Optional} with the value present
         *
         * @throws NullPointerException if value is null
         */
        @SuppressWarnings({"unchecked"})
        @NonNull
        public static <T> Optional<T> of(@NonNull final T value) {
                // Throws NullPointerException on null; use ofNullable for values that may be
                // missing.
                return new Optional<T>(value);
        }

        /**
         * Returns an {@code Optional} describing the specified value, if non-null,
         * otherwise returns an empty {@code Optional}.
         *
         * @param <T>  the class of the value
         * @param value the possibly-null value to describe
         *
         * @return an {@code Optional} with a present value if the specified value
         * is non-null, otherwise an empty {@code Optional}
         */
        @SuppressWarnings({"unchecked"})
        @NonNull
        public static <T> Optional<T> ofNullable(@Nullable final T value) {
                return (value == null) ? empty() : of(value);
        }

        /**
         * Returns an empty {@code Optional} instance.  No value is present for this
         * {@code Optional}.
         *
         * @param <T>  Type of the non-existent value
         *
         * @return an empty {@code Optional}
         */
        @SuppressWarnings({"unchecked"})
        @NonNull
        public static <T> Optional<T> empty() {
                // The unchecked cast holds because the shared empty instance contains no value of
                // any type.
                return (Optional<T>) EMPTY;
        }

        /**
         * Indicates whether some other object is "equal to" this Optional.
         *
         * <p>The other object is considered equal if:
         * <ul>
         * <li>it is also an {@code Optional} and;
         * <li>both instances have no value present or;
         * <li>the present values are "equal to" each other via {@code equals()}.
         * </ul>
         *
         * @param obj an object to be tested for equality
         *
         * @return {@code true} if the other object is "equal to" this object otherwise {@code false}
         */
        @Override
        public final boolean equals(@Nullable final Object obj) {
                if (this == obj) {
                        return true;
                }

                if (!(obj instanceof Optional)) {
                        return false;
                }

                final Optional other = (Optional) obj;

                // The reference comparison also covers two empty instances, since both hold null;
                // present values compare with their own equals.
                return mValue == other.mValue
                        || (mValue != null && mValue.equals(other.mValue));
        }

        /**
         * If a value is present in this {@code Optional}, returns the value,
         * otherwise throws {@code NoSuchElementException}.
         *
         * @return the non-null value held by this {@code Optional}
         *
         * @throws NoSuchElementException if there is no value present
         *
         * @see Optional#isPresent()
         */
        @SuppressWarnings({"RedundantIfStatement", "checkstyle:OnlyOneReturn"})
        @NonNull
        public final T get() {
                // Check isPresent or use orElse when the value may be absent.
                if (mValue == null) {
                        throw new NoSuchElementException("No value present");
                }

                return mValue;
        }

        @Override
        public final int hashCode() {
                // Empty gives 0 and present values use their own hash, which keeps hashCode
                // consistent with equals.
                return mValue != null ? mValue.hashCode() : 0;
        }

        /**
         * Return {@code true} if there is a value present, otherwise {@code false}.
         *
         * @return {@code true} if there is a value present, otherwise {@code false}
         */
        public final boolean isPresent() {
                return mValue != null;
        }

        /**
         * If a value is present, returns the value, otherwise returns {@code other}.
         *
         * @param other the value to be returned, if no value is present. May be {@code null}.
         *
         * @return the value, if present, otherwise {@code other}
         */
        @Nullable
        public final T orElse(@Nullable final T other) {
                // Returns other unchanged, so a null default gives null.
                return mValue != null ? mValue : other;
        }

        @Override
        public final String toString() {
                // String.format uses the value's toString inside the brackets.
                return mValue != null
                        ? String.format("Optional[%s]", mValue)
                        : "Optional.empty";
        }
}
