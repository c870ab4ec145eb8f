/*
 * Pulls branches, configuration, memberships, catalogue and member data from the backend through
 * Retrofit callbacks and writes them into ORMLite tables. Every request gets a Step: its failure
 * goes straight to the caller's SyncCallback, and its success runs onData, which stores the answer
 * and then calls finish or refuse. Several flows chain. selectBranch nests config, colours, words
 * and memberships, so each starts only after the previous one has stored its rows. Sign-in starts
 * the program, bookings and credits updates. Shared state lives on core: branch and user must be
 * set before the calls that read their ids.
 */
package ie.calbenor.fennec.fithubletterkenny.utis;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.adapters.BackendAdapter;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.fithubletterkenny.adapters.responses.UserResponse;
import ie.calbenor.fennec.fithubletterkenny.events.crud.ColorEvent;
import ie.calbenor.fennec.fithubletterkenny.events.crud.UserEvent;
import ie.calbenor.fennec.fithubletterkenny.models.Booking;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.Category;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.models.Membership;
import ie.calbenor.fennec.fithubletterkenny.models.MembershipGroup;
import ie.calbenor.fennec.fithubletterkenny.models.PaymentMethod;
import ie.calbenor.fennec.fithubletterkenny.models.Program;
import ie.calbenor.fennec.fithubletterkenny.models.ProgramMembership;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.models.Word;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Brings the backend's data into the database. Each callback may be null.
 */
public class SyncHelper {

    /**
     * Supplies the REST service, DAOs, preferences and event bus, and holds the selected branch
     * and the signed-in user.
     */
    private final Core core;

    public SyncHelper(Core core) {
        this.core = core;
    }

    private BackendAdapter backend() {
        // The service is looked up from core on every call rather than kept.
        return core.getRestService(BackendAdapter.class);
    }

    /**
     * A backend answer: failures reach the sync callback, data reaches onData.
     */
    private abstract static class Step<T> implements Callback<T> {
        /**
         * Only failures use this field; onData must report success itself through finish.
         */
        private final SyncCallback<?> cb;

        Step(SyncCallback<?> cb) {
            this.cb = cb;
        }

        /**
         * Runs on a successful answer; implementations store the data and end with finish or
         * refuse.
         */
        abstract void onData(T data, Response response);

        @Override
        public void success(T data, Response response) {
            onData(data, response);
        }

        @Override
        public void failure(RetrofitError error) {
            // A null callback drops the failure silently, as with the fetchBookings(null) that
            // signIn starts.
            if (cb != null) {
                cb.onError(error);
            }
        }
    }

    /**
     * Success report that tolerates null, so every fetch can be called without a callback.
     */
    private static <T> void finish(SyncCallback<T> cb, T data) {
        if (cb != null) {
            cb.onFinishSync(data);
        }
    }

    /**
     * A refusal by the backend, carrying its message.
     */
    private static void refuse(SyncCallback<?> cb, Response response, String message) {
        if (cb != null) {
            // The backend answered but declined. Wrapping its message in an unexpected
            // RetrofitError lets callers handle refusals and network failures in the same onError.
            // The response passed in is the answered one, whose URL is reused.
            cb.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(message)));
        }
    }

    /**
     * Puts the rows in place of every stored row of the model.
     */
    private <T> void replace(Class<T> model, List<T> rows) {
        RuntimeExceptionDao<T, Object> dao = core.getDao(model);
        // Deleting everything first makes rows missing from the answer vanish, and an empty list
        // empties the table; createOrUpdate then keeps the last of two rows that share an id.
        dao.delete(dao.queryForAll());
        for (T row : rows) {
            dao.createOrUpdate(row);
        }
    }

    public void fetchBranches(final SyncCallback<List<Branch>> cb) {
        // Branches are listed for core.namespace, not for a branch, so this works before any
        // branch is selected.
        backend().getBranches(core.namespace, new Step<List<Branch>>(cb) {
            @Override
            void onData(List<Branch> branches, Response response) {
                replace(Branch.class, branches);
                finish(cb, branches);
            }
        });
    }

    /**
     * Makes the branch the selected one (preference "branch"), then syncs its config, colours,
     * words and memberships, and posts ColorEvent.
     */
    public void selectBranch(final Branch branch, final SyncCallback<Branch> cb) {
        // core.branch is set before any request because fetchMemberships, at the end of the chain,
        // reads core.branch.id.
        core.branch = branch;
        branch.save();
        // The id is persisted before syncing, so a chain that fails later still leaves this branch
        // selected.
        core.preferences.edit().putString("branch", branch.id).apply();
        AssetLoader.basePath = core.branchPath(branch);
        backend().getConfig(branch.id, new Step<List<Config>>(cb) {
            @Override
            void onData(List<Config> configs, Response response) {
                replace(Config.class, configs);
                // Each request starts inside the previous onData, so the order is config, colours,
                // words, memberships. A failure at any stage goes to cb and stops the chain, and
                // tables already replaced stay as they are.
                backend().getColors(branch.id, new Step<List<Color>>(cb) {
                    @Override
                    void onData(List<Color> colors, Response response) {
                        replace(Color.class, colors);
                        backend().getWords(branch.id, new Step<Map<String, String>>(cb) {
                            @Override
                            void onData(Map<String, String> words, Response response) {
                                // Words are replaced wholesale; an empty map leaves no words, so
                                // LocaleManager.translate returns every text unchanged.
                                Word.deleteAll();
                                for (Map.Entry<String, String> entry : words.entrySet()) {
                                    Word word = new Word();
                                    word.key = entry.getKey();
                                    word.value = entry.getValue();
                                    word.save();
                                }
                                // The memberships step gets its own callback so that its success
                                // can be turned into the branch result.
                                fetchMemberships(new SyncCallback<List<Membership>>() {
                                    @Override
                                    public void onFinishSync(List<Membership> data) {
                                        // ColorEvent goes out before cb hears of success;
                                        // DashBoardView answers it by showing the schedule.
                                        core.bus.post(new ColorEvent());
                                        finish(cb, branch);
                                    }

                                    @Override
                                    public void onError(RetrofitError error) {
                                        if (cb != null) {
                                            cb.onError(error);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stores the memberships and, as ProgramMembership rows, the programs each grants.
     */
    public void fetchMemberships(final SyncCallback<List<Membership>> cb) {
        // A branch must already be selected in core.branch.
        backend().getMemberships(core.branch.id, new Step<List<Membership>>(cb) {
            @Override
            void onData(List<Membership> memberships, Response response) {
                // Memberships are replaced first, so every link built below refers to a stored
                // membership.
                replace(Membership.class, memberships);
                RuntimeExceptionDao<ProgramMembership, Long> links = core.getDao(ProgramMembership.class);
                // Links are rebuilt from scratch: memberships granting ["a","b"] and ["b"] give
                // three rows, two of them for program b.
                links.delete(links.queryForAll());
                for (Membership membership : memberships) {
                    for (String programId : membership.programs) {
                        ProgramMembership link = new ProgramMembership();
                        // A stub Program carrying only the id is enough, because the foreign
                        // column stores just program_id.
                        link.program = new Program();
                        link.program.id = programId;
                        link.membership = membership;
                        links.create(link);
                    }
                }
                finish(cb, memberships);
            }
        });
    }

    public void fetchMembershipGroups(final SyncCallback<List<MembershipGroup>> cb) {
        backend().getMembershipGroups(core.branch.id, new Step<List<MembershipGroup>>(cb) {
            @Override
            void onData(List<MembershipGroup> groups, Response response) {
                replace(MembershipGroup.class, groups);
                finish(cb, groups);
            }
        });
    }

    public void fetchCardByToken(String token, final SyncCallback<PaymentMethod> cb) {
        backend().getCard(token, new Step<PaymentMethod>(cb) {
            @Override
            void onData(PaymentMethod card, Response response) {
                // The card is stored by its id, updating any earlier copy.
                core.getDao(PaymentMethod.class).createOrUpdate(card);
                finish(cb, card);
            }
        });
    }

    public void fetchCategoriesForModel(String model, final SyncCallback<List<Category>> cb) {
        backend().getCategories(core.branch.id, model, new Step<List<Category>>(cb) {
            @Override
            void onData(List<Category> categories, Response response) {
                // Unlike replace, nothing is deleted first, so stored categories missing from this
                // answer remain.
                for (Category category : categories) {
                    category.save();
                }
                finish(cb, categories);
            }
        });
    }

    public void fetchProgram(String id, final SyncCallback<Program> cb) {
        backend().getProgram(core.branch.id, id, new Step<Program>(cb) {
            @Override
            void onData(Program program, Response response) {
                program.save();
                finish(cb, program);
            }
        });
    }

    /**
     * Puts the signed-in member's bookings in place of the stored ones.
     */
    public void fetchBookings(final SyncCallback<List<Booking>> cb) {
        // The call sends the stored id and password, so core.user must be set by a sign-in.
        backend().getBookings(core.user.id, core.user.password, new Step<List<Booking>>(cb) {
            @Override
            void onData(List<Booking> bookings, Response response) {
                // All stored bookings are dropped first, so an empty answer clears them.
                Booking.deleteAll();
                for (Booking booking : bookings) {
                    booking.save();
                }
                finish(cb, bookings);
            }
        });
    }

    /**
     * Makes the signed-in member pay-as-you-go at the backend.
     */
    public void revertPayG(final SyncCallback<Boolean> cb) {
        backend().revertPayG(core.user.id, core.user.password, new Step<SimpleResponse>(cb) {
            @Override
            void onData(SimpleResponse answer, Response response) {
                // cb only ever receives true; a refusal arrives through onError with the backend's
                // message.
                if (answer.success) {
                    finish(cb, true);
                } else {
                    refuse(cb, response, answer.message);
                }
            }
        });
    }

    /**
     * Signs in with an email or phone (method) and password; a refusal reaches onError with the
     * backend's message.
     */
    public void loginUser(String method, String credential, String password, SyncCallback<User> cb) {
        // The typed password is handed on because the answer's user is stored with it.
        backend().login(core.branch.id, method, credential, password, new SignInStep(password, cb));
    }

    /**
     * Registers a new member and signs them in; a taken credential reaches onError with the
     * backend's message.
     */
    public void registerUser(String method, String firstName, String lastName, String credential, String password, SyncCallback<User> cb) {
        backend().register(core.branch.id, method, firstName, lastName, credential, password, new SignInStep(password, cb));
    }

    /**
     * Asks the backend to send a known email a way to reset its password; cb gets its message.
     */
    public void recoverPassword(String email, final SyncCallback<String> cb) {
        backend().recover(core.branch.id, email, new Step<SimpleResponse>(cb) {
            @Override
            void onData(SimpleResponse answer, Response response) {
                if (answer.success) {
                    finish(cb, answer.message);
                } else {
                    refuse(cb, response, answer.message);
                }
            }
        });
    }

    /**
     * A backend answer that signs its user in.
     */
    private class SignInStep extends Step<UserResponse> {
        /**
         * Kept from the request: signIn puts it on the user, and later calls such as fetchBookings
         * and revertPayG send core.user.password.
         */
        private final String password;
        /**
         * Typed copy of the callback, since Step keeps only a wildcard one that cannot take a
         * User.
         */
        private final SyncCallback<User> cb;

        SignInStep(String password, SyncCallback<User> cb) {
            super(cb);
            this.password = password;
            this.cb = cb;
        }

        @Override
        void onData(UserResponse answer, Response response) {
            if (answer.success) {
                // State is in place before cb hears of success, though the bookings may still be
                // loading.
                signIn(answer.user, password);
                finish(cb, answer.user);
            } else {
                refuse(cb, response, answer.message);
            }
        }
    }

    /**
     * Works out every stored program's isAllowed again for the signed-in member.
     */
    public void saveProgramsForUser() {
        for (Program program : core.<Program, String>getDao(Program.class).queryForAll()) {
            program.save();
        }
    }

    /**
     * The user, with the password typed, becomes the signed-in one (preference "user"); the
     * programs' isAllowed, the bookings and credits follow, and UserEvent is posted.
     */
    private void signIn(User user, String password) {
        // The password is set before save, so the stored user carries it for later authenticated
        // calls.
        user.password = password;
        // core.user must be set first, since saveProgramsForUser works for the signed-in member
        // and fetchBookings reads its id and password.
        core.user = user;
        user.save();
        core.preferences.edit().putString("user", user.id).apply();
        saveProgramsForUser();
        // Its callback is null, so a failed bookings load is dropped.
        fetchBookings(null);
        user.loadCredits(null);
        // Posted last, once the user, preference and programs are in place.
        core.bus.post(new UserEvent());
    }
}
